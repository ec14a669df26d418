/*
 * A command run against the game screen, such as one drawer item.
 */
package classicGame.checkers.dama.ui.action;

import classicGame.checkers.dama.ui.GameActivity;

public interface ItemAction {

    void execute(GameActivity activity);
}
