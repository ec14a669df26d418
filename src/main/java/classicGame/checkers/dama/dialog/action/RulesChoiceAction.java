/*
 * Saves the chosen rules preset, refreshes the rules button and starts a new game, in that order.
 */
package classicGame.checkers.dama.dialog.action;

import classicGame.checkers.dama.display.ScreenMetrics;
import classicGame.checkers.dama.rules.DisplayInfo;
import classicGame.checkers.dama.ui.GameActivity;
import classicGame.checkers.dama.util.AppSettings;

/**
 * Saves the chosen rules preset and starts a game under it.
 */
public class RulesChoiceAction implements DialogAction {

    private final int index;

    public RulesChoiceAction(int index) {
        this.index = index;
    }

    @Override
    public void execute(GameActivity activity) {
        // The player type is read from the saved rules before they are replaced, so changing
        // preset keeps the opponent; index must be within RULES_TYPES.
        AppSettings.saveRulesSettings(activity,
                DisplayInfo.preset(index, ScreenMetrics.getDisplayInfo(activity).getPlayerType()));
        activity.updateRulesButton();
        activity.newGame();
    }
}
