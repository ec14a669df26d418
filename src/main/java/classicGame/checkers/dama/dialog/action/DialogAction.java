/*
 * An action run against the game activity; RulesChoiceAction is one.
 */
package classicGame.checkers.dama.dialog.action;

import classicGame.checkers.dama.ui.GameActivity;

public interface DialogAction {

    void execute(GameActivity activity);
}
