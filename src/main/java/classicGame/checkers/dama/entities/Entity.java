package classicGame.checkers.dama.entities;

import android.graphics.Point;
import android.graphics.PointF;

import classicGame.checkers.dama.board.CoordinateConverter;

/**
 * A piece: colour, rank, field and drawn position (the centre as a board fraction).
 */
public class Entity {

    private final boolean white;
    private boolean king;
    private boolean alive = true;
    private final Point field = new Point();
    private final PointF worldPosition = new PointF();

    public Entity(boolean white) {
        this.white = white;
    }

    public Point getField() {
        return field;
    }

    /**
     * Puts the piece on the field, drawn at the field's centre.
     */
    public void setField(Point field, int size) {
        this.field.set(field.x, field.y);
        setWorldPosition(CoordinateConverter.toWorldPosition(field, size));
    }

    public PointF getWorldPosition() {
        return worldPosition;
    }

    /**
     * Copies the values: the animator hands the same PointF every frame.
     */
    public void setWorldPosition(PointF position) {
        worldPosition.set(position.x, position.y);
    }

    public long getStepDuration() {
        return 150;
    }

    public boolean isAlive() {
        return alive;
    }

    public void setAlive(boolean alive) {
        this.alive = alive;
    }

    public boolean isWhite() {
        return white;
    }

    public boolean isKing() {
        return king;
    }

    public void setKing(boolean king) {
        this.king = king;
    }
}
