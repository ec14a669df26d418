package classicGame.checkers.dama.ui.settings.picker;

import classicGame.checkers.dama.R;

/**
 * Piece looks; the id saved under pref_pieces_picker is the ordinal, named by pieces_style_names.
 * Each colour has a crown tint that stands out on its piece.
 */
public enum PiecesStyle {
    CLASSIC(R.drawable.piece_white, R.drawable.piece_black, R.color.crown_on_white, R.color.crown_on_black),
    RED(R.drawable.piece_cream, R.drawable.piece_red, R.color.crown_on_cream, R.color.crown_on_red);

    private final int white, black, whiteTint, blackTint;

    PiecesStyle(int white, int black, int whiteTint, int blackTint) {
        this.white = white;
        this.black = black;
        this.whiteTint = whiteTint;
        this.blackTint = blackTint;
    }

    /**
     * An unknown id gives the first style.
     */
    public static PiecesStyle fromId(int id) {
        return id >= 0 && id < values().length ? values()[id] : CLASSIC;
    }

    public int getWhiteDrawableId() {
        return white;
    }

    public int getBlackDrawableId() {
        return black;
    }

    public int getWhiteTintId() {
        return whiteTint;
    }

    public int getBlackTintId() {
        return blackTint;
    }
}
