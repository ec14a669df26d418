package classicGame.checkers.dama.logic;

import classicGame.checkers.dama.logic.actions.MoveEndAction;
import classicGame.checkers.dama.moves.Move;

public interface MoveCallback {

    /**
     * The game hands the chosen move to its player to animate.
     */
    void onMoveSelected(Move move);

    /**
     * The board view calls it after the animation and Game.endMove().
     */
    void onMoveEnd(MoveEndAction action);
}
