/*
 * Contract StoreManager relies on: an item id, an analytics key and a status reset.
 */
package classicGame.checkers.dama.ui.store.item;

import android.content.Context;

public interface StoreItem {

    String getItemId();

    String getStoreKey();

    void resetStatus(Context context);
}
