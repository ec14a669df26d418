// Stand-in for support library AppCompatActivity (Google's repository is not reachable): hands on to android.app.Activity.
package android.support.v7.app;

import android.app.ActionBar;
import android.app.Activity;
import android.support.v4.app.n;
import android.support.v7.widget.Toolbar;

public class e extends Activity {
    public void a(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    public a_2 i() {
        ActionBar bar = getActionBar();
        return bar == null ? null : new a_2(bar);
    }

    public n g() {
        return new n(getFragmentManager());
    }
}
