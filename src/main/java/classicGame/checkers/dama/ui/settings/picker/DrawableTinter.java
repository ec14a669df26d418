package classicGame.checkers.dama.ui.settings.picker;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

public class DrawableTinter {

    /**
     * Mutates first, so drawables loaded from the same resource keep their own tint.
     */
    public void tint(Drawable drawable, int color) {
        drawable.mutate();
        drawable.setTintMode(PorterDuff.Mode.SRC_IN);
        drawable.setTint(color);
    }
}
