// Stand-in for EventBus under its obfuscated name: hands on to de.greenrobot EventBus 2.4.0.
package a.a.a;

import de.greenrobot.event.EventBus;

public class c {
    public static c a() {
        return new c();
    }

    public void a(Object subscriber) {
        EventBus.getDefault().register(subscriber);
    }

    public void c(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    public void d(Object event) {
        EventBus.getDefault().post(event);
    }
}
