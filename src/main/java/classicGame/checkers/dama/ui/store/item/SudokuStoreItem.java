/*
 * Sudoku store item whose id produces the settings keys "sudoku_display_time" and "sudoku_status",
 * and whose analytics key is "sudoku_store".
 */
package classicGame.checkers.dama.ui.store.item;

import android.content.Context;

public class SudokuStoreItem extends AbstractStoreItem {

    public SudokuStoreItem() {
    }

    public SudokuStoreItem(Context context) {
        super(context);
    }

    @Override
    public String getItemId() {
        return "sudoku";
    }

    @Override
    public String getStoreKey() {
        return "sudoku_store";
    }
}
