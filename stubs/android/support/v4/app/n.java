// Stand-in for support library FragmentManager: hands on to android.app.FragmentManager.
package android.support.v4.app;

import android.app.FragmentManager;

public class n {
    private final FragmentManager manager;

    public n(FragmentManager manager) {
        this.manager = manager;
    }

    public s a() {
        return new s(manager.beginTransaction());
    }
}
