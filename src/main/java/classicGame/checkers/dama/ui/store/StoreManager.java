/*
 * Handles a user choosing a store item. Both paths reset the item's saved status, log an analytics
 * event under the item's store key, and open the store page for the item id. They differ only in
 * which analytics event is logged.
 */
package classicGame.checkers.dama.ui.store;

import android.content.Context;

import classicGame.checkers.dama.ui.store.item.StoreItem;
import classicGame.checkers.dama.util.AnalyticsLogger;
import classicGame.checkers.dama.util.StoreLinks;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StoreManager {

    private final List<StoreItem> items;

    public StoreManager() {
        items = new ArrayList<>();
    }

    public StoreManager(StoreItem... apps) {
        // Copies the varargs into a mutable list; calling with no items gives an empty list.
        items = new ArrayList<>(Arrays.asList(apps));
    }

    public void enableItem(Context context, StoreItem item, AnalyticsLogger analytics) {
        // The status is reset before the store page opens.
        item.resetStatus(context);
        analytics.logNewGameSelected(item.getStoreKey());
        StoreLinks.openAppInStore(context, item.getItemId());
    }

    public void disableItem(Context context, StoreItem item, AnalyticsLogger analytics) {
        item.resetStatus(context);
        analytics.logSettingsSelected(item.getStoreKey());
        StoreLinks.openAppInStore(context, item.getItemId());
    }
}
