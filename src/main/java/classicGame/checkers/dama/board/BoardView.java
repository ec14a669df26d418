/*
 * Applies the saved board style, pieces style and screen rotation to the board view. It calls the
 * view's setters only for values that changed since the last apply, and it redraws every time.
 */
package classicGame.checkers.dama.board;

import classicGame.checkers.dama.R;
import classicGame.checkers.dama.display.ScreenMetrics;
import classicGame.checkers.dama.ui.DraughtsBoardImageView;
import classicGame.checkers.dama.ui.GameActivity;
import classicGame.checkers.dama.util.AppSettings;

/**
 * The board's look (board style, pieces style, rotation) last applied to the board view.
 */
public class BoardView {

    /**
     * Both styles start at -1, as does rotation, which is otherwise 0 or 1; so the first apply, or
     * one after reset, always sends the board style.
     */
    private int boardStyle = -1, piecesStyle = -1, rotation = -1;

    public void reset() {
        boardStyle = piecesStyle = rotation = -1;
    }

    public void apply(GameActivity activity) {
        DraughtsBoardImageView view = activity.findViewById(R.id.board_view);
        int board = AppSettings.getBoardStyle(activity);
        int pieces = AppSettings.getPiecesStyle(activity);
        int rotated = ScreenMetrics.getDisplayInfo(activity).isRotated() ? 1 : 0;
        // The board style setter also takes the rotation, so a rotation change alone sends the
        // board style again.
        if (board != boardStyle || rotated != rotation) {
            view.setBoardStyle(board, rotated == 1);
        }
        if (pieces != piecesStyle) {
            view.setPiecesStyle(pieces);
        }
        boardStyle = board;
        piecesStyle = pieces;
        rotation = rotated;
        view.invalidate();
    }
}
