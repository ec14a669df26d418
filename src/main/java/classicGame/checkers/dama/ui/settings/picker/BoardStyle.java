package classicGame.checkers.dama.ui.settings.picker;

import classicGame.checkers.dama.R;

/**
 * Board looks; the id saved under pref_board_picker is the ordinal, named by board_style_names.
 */
public enum BoardStyle {
    BROWN(R.drawable.board_brown),
    GREEN(R.drawable.board_green);

    private final int resId;

    BoardStyle(int resId) {
        this.resId = resId;
    }

    /**
     * An unknown id gives the first style.
     */
    public static BoardStyle fromId(int id) {
        return id >= 0 && id < values().length ? values()[id] : BROWN;
    }

    /**
     * The 2x2-field tile bitmap, top-left field light.
     */
    public int getResId() {
        return resId;
    }
}
