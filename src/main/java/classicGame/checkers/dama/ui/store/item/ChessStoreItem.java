/*
 * Chess store item whose id produces the settings keys "chess_display_time" and "chess_status",
 * and whose analytics key is "chess_store".
 */
package classicGame.checkers.dama.ui.store.item;

import android.content.Context;

public class ChessStoreItem extends AbstractStoreItem {

    public ChessStoreItem() {
    }

    public ChessStoreItem(Context context) {
        super(context);
    }

    @Override
    public String getItemId() {
        return "chess";
    }

    @Override
    public String getStoreKey() {
        return "chess_store";
    }
}
