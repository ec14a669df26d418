package classicGame.checkers.dama.logic.actions;

import classicGame.checkers.dama.logic.MoveCallback;

/**
 * Handed to the callback whose move has been animated and ended.
 */
public class MoveEndAction {

    public MoveEndAction(MoveCallback callback) {
    }
}
