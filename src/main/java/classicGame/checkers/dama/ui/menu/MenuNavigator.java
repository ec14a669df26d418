/*
 * Collects the navigation actions the game screen triggers. These are opening the statistics
 * screen, running item and dialog actions against the activity, opening the drawer, showing,
 * hiding or renaming entries in the NavigationView with id navigation, and resetting the board
 * view. It keeps no state, so the methods can be called in any order.
 */
package classicGame.checkers.dama.ui.menu;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.view.MenuItem;

import classicGame.checkers.dama.R;
import classicGame.checkers.dama.billing.PurchaseState;
import classicGame.checkers.dama.board.BoardView;
import classicGame.checkers.dama.dialog.action.DialogAction;
import classicGame.checkers.dama.statistics.StatisticsActivity;
import classicGame.checkers.dama.ui.GameActivity;
import classicGame.checkers.dama.ui.action.ItemAction;
import classicGame.checkers.dama.util.StoreLinks;

public class MenuNavigator {

    public void openStatistics(Activity activity) {
        activity.startActivity(new Intent(activity, StatisticsActivity.class));
    }

    public void applyItemAction(GameActivity activity, ItemAction itemAction) {
        itemAction.execute(activity);
    }

    public void showOptions(GameActivity activity) {
        // Despite its name, this only delegates to StoreLinks.openFacebookPage.
        StoreLinks.openFacebookPage(activity);
    }

    public void showGameMenu(GameActivity activity) {
        activity.openMenu();
    }

    public void applyDialogAction(GameActivity activity, DialogAction dialogAction) {
        dialogAction.execute(activity);
    }

    public void updateRemoveAdsItem(Activity activity, PurchaseState purchaseState) {
        // The remove-ads entry's visibility follows the purchase state each time this is called.
        setMenuItemVisible(activity, R.id.ic_drawer_remove_ads, purchaseState.isRemoveAdsVisible());
    }

    public void setMenuItemTitle(Activity activity, int menuItemId, int stringId) {
        // The view is looked up on every call, so the activity's layout must contain it.
        NavigationView navigation = activity.findViewById(R.id.navigation);
        MenuItem menuItem = navigation.getMenu().findItem(menuItemId);
        // Ids not in the menu are ignored rather than treated as errors.
        if (menuItem != null) {
            menuItem.setTitle(activity.getString(stringId));
        }
    }

    public void setMenuItemVisible(Activity activity, int menuItemId, boolean visible) {
        NavigationView navigation = activity.findViewById(R.id.navigation);
        MenuItem menuItem = navigation.getMenu().findItem(menuItemId);
        if (menuItem != null) {
            menuItem.setVisible(visible);
        }
    }

    public void resetBoardView(GameActivity activity, BoardView boardView) {
        // The reset targets the activity's own board view; apply is then called on the board view
        // that was passed in.
        activity.getBoardView().reset();
        boardView.apply(activity);
    }
}
