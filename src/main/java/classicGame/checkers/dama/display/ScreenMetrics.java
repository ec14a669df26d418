package classicGame.checkers.dama.display;

import android.content.Context;

import classicGame.checkers.dama.rules.DisplayInfo;

public class ScreenMetrics {

    /**
     * The rules in force; their cells count is the board size.
     */
    public static DisplayInfo getDisplayInfo(Context context) {
        return DisplayInfo.load(context);
    }
}
