package classicGame.checkers.dama.board;

/**
 * A field's look: 1 light or 2 dark (left to the board tile), 3 available target, 4 selected,
 * 5 partial (a capture's landing field, a hint), 6 wrong; a crown 3 white or 2 black (0 none).
 */
public class BoardCell {

    private final int plainType;
    private int type;
    private int crownType;

    public BoardCell(int plainType) {
        this.plainType = plainType;
        type = plainType;
    }

    public int getType() {
        return type;
    }

    public boolean hasCrown() {
        return crownType != 0;
    }

    public int getCrownType() {
        return crownType;
    }

    /**
     * Highlights the field; type 0 gives back the plain field.
     */
    public void set(int type, int crownType) {
        this.type = type == 0 ? plainType : type;
        this.crownType = crownType;
    }
}
