// Stand-in for support library AppCompatResources: hands on to Context.getDrawable.
package android.support.v7.b.a;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class b {
    public static Drawable b(Context context, int resId) {
        return context.getDrawable(resId);
    }
}
