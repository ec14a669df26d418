package classicGame.checkers.dama.board;

import android.graphics.Point;
import android.graphics.PointF;

public class CoordinateConverter {

    /**
     * The field's centre as a fraction of the board, e.g. (0, 0) on 8 fields gives (1/16, 1/16).
     */
    public static PointF toWorldPosition(Point field, int size) {
        return new PointF((field.x + 0.5f) / size, (field.y + 0.5f) / size);
    }
}
