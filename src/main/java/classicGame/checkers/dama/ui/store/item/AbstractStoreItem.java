/*
 * Base store item that keeps per-item values in AppSettings under keys built from the item id,
 * such as "chess_display_time" and "chess_status". initialize saves the first display time only
 * once and sets unlocked by checking whether a package with the item id is installed. Subclasses
 * supply only the id and the store key.
 */
package classicGame.checkers.dama.ui.store.item;

import android.content.Context;

import classicGame.checkers.dama.util.AppSettings;
import classicGame.checkers.dama.util.AppUtils;

public abstract class AbstractStoreItem implements StoreItem {

    private boolean unlocked = false;

    /**
     * This constructor skips initialize, so no display time is saved and unlocked stays false
     * until initialize is called.
     */
    public AbstractStoreItem() {
    }

    public AbstractStoreItem(Context context) {
        initialize(context);
    }

    public void initialize(Context context) {
        //Save start date
        if (getDisplayTime(context) == 0) {
            AppSettings.saveLong(context, getDisplayTimeKey(), System.currentTimeMillis());
        }
        //Load values
        unlocked = AppUtils.isPackageInstalled(context, getItemId());
    }

    private String getDisplayTimeKey() {
        return getItemId() + "_display_time";
    }

    private String getStatusKey() {
        return getItemId() + "_status";
    }

    public long getDisplayTime(Context context) {
        return AppSettings.getLongValue(context, getDisplayTimeKey(), 0L);
    }

    @Override
    public void resetStatus(Context context) {
        // Overwrites any earlier status for this item with 3.
        AppSettings.saveInt(context, getStatusKey(), 3);
    }
}
