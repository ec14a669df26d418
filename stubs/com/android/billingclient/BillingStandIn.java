// Stand-in for Google Play Billing (not reachable here): answers unpaid unless a test sets it paid.
package com.android.billingclient;

public class BillingStandIn {
    public static final int BILLING_UNAVAILABLE = 3;
    private static boolean paid;

    public static int purchase(String sku) {
        return paid ? 0 : BILLING_UNAVAILABLE;
    }

    public static boolean isPurchased(String sku) {
        return paid;
    }

    /** Only tests call this. */
    public static void setPurchasedForTest(boolean paid) {
        BillingStandIn.paid = paid;
    }
}
