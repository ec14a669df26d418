/*
 * Shows the remove-ads offer only while remote config enables it and the remove_ads item is not
 * purchased.
 */
package classicGame.checkers.dama.billing;

import classicGame.checkers.dama.util.RemoteConfigLoader;

import com.android.billingclient.BillingStandIn;

public class PurchaseState {

    public boolean isRemoveAdsVisible() {
        return RemoteConfigLoader.showRemoveAds && !BillingStandIn.isPurchased("remove_ads");
    }
}
