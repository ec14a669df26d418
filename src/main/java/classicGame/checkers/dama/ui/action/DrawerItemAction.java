/*
 * Runs the command behind one drawer item, chosen by its menu id. The four new-game entries save a
 * computer level and restart. The others open statistics, the store page or options, buy ad
 * removal, or enable the chess or sudoku store item. An id with no case does nothing.
 */
package classicGame.checkers.dama.ui.action;

import classicGame.checkers.dama.R;
import classicGame.checkers.dama.billing.PurchaseState;
import classicGame.checkers.dama.ui.GameActivity;
import classicGame.checkers.dama.ui.store.item.ChessStoreItem;
import classicGame.checkers.dama.ui.store.item.SudokuStoreItem;
import classicGame.checkers.dama.util.AnalyticsLogger;
import classicGame.checkers.dama.util.AppSettings;
import classicGame.checkers.dama.util.StoreLinks;

import com.android.billingclient.BillingStandIn;

public class DrawerItemAction implements ItemAction {

    private final int itemId;

    public DrawerItemAction(int itemId) {
        this.itemId = itemId;
    }

    @Override
    public void execute(GameActivity activity) {
        AnalyticsLogger analytics = activity.getAnalytics();
        switch (itemId) {
            case R.id.drawer_new_easy:
                newGame(activity, "computer_easy");
                break;
            case R.id.drawer_new_medium:
                newGame(activity, "computer_medium");
                break;
            case R.id.drawer_new_hard:
                newGame(activity, "computer_hard");
                break;
            case R.id.drawer_new_expert:
                newGame(activity, "computer_expert");
                break;
            case R.id.drawer_statistics:
                activity.getMenuNavigator().openStatistics(activity);
                break;
            case R.id.drawer_rate:
                StoreLinks.openOwnAppInStore(activity);
                analytics.logRateAppFromDrawer();
                break;
            case R.id.drawer_options:
                activity.getMenuNavigator().showOptions(activity);
                break;
            case R.id.ic_drawer_remove_ads:
                analytics.logRemoveAdsStartFromDrawer();
                // A result of 0 is logged as success; any other code is logged as an error,
                // together with that code.
                int code = BillingStandIn.purchase("remove_ads");
                if (code != 0) {
                    analytics.logRemoveAdsError(code);
                } else {
                    analytics.logRemoveAdsSuccess();
                }
                // The remove-ads entry is refreshed from a new PurchaseState whatever the purchase
                // returned.
                activity.getMenuNavigator().updateRemoveAdsItem(activity, new PurchaseState());
                break;
            case R.id.drawer_chess:
                // A new store item is built for each tap and handed to the StoreManager with the
                // logger.
                activity.getStoreManager().enableItem(activity, new ChessStoreItem(activity), analytics);
                break;
            case R.id.drawer_sudoku:
                activity.getStoreManager().enableItem(activity, new SudokuStoreItem(activity), analytics);
                break;
        }
    }

    /**
     * Saves the level under player_type and logs the drawer as the source, in that order, before
     * the activity starts a new game.
     */
    private void newGame(GameActivity activity, String playerType) {
        AppSettings.saveString(activity, "player_type", playerType);
        activity.getAnalytics().logNewGameSelected("drawer");
        activity.newGame();
    }
}
