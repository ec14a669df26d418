// Stand-in for support library ActionBar: hands on to android.app.ActionBar.
package android.support.v7.app;

import android.app.ActionBar;

public class a_2 {
    private final ActionBar bar;

    a_2(ActionBar bar) {
        this.bar = bar;
    }

    public void a(boolean show) {
        bar.setDisplayHomeAsUpEnabled(show);
    }

    public void b(boolean enabled) {
        bar.setHomeButtonEnabled(enabled);
    }
}
