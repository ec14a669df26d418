/*
 * Opens store pages and a Facebook page through view intents and reads package metadata. Store
 * links try the market scheme first and use the Play web address only when that throws
 * ActivityNotFoundException. getPackageInfo returns null for an unknown package, and
 * getOwnVersionCode turns that into 0.
 */
package classicGame.checkers.dama.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Helper class for store links.
 */

public class StoreLinks {
    /**
     * Open specified app in store.
     */
    public static void openAppInStore(Context context, String appId) {
        launchStoreLink(context, appId);
    }

    /**
     * Open own app in store
     */
    public static void openOwnAppInStore(Context context) {
        launchStoreLink(context, "classicGame.checkers.dama");
    }

    private static void launchStoreLink(Context context, String appId) {
        // Only ActivityNotFoundException from this market intent leads to the web-store intent.
        Intent storeIntent = new Intent(Intent.ACTION_VIEW, buildMarketUri(appId));

        try {
            context.startActivity(storeIntent);
        } catch (ActivityNotFoundException e) {
            // no Google Play Store, open it in web browser
            Intent webIntent = new Intent(Intent.ACTION_VIEW, buildWebStoreUri(appId));
            context.startActivity(webIntent);
        }
    }

    public static Uri buildWebStoreUri(String appId) {
        return Uri.parse("http://play.google.com/store/apps/details?id=" + appId);
    }

    private static Uri buildMarketUri(String appId) {
        return Uri.parse("market://details?id=" + appId);
    }

    public static void openFacebookPage(Context context) {
        // Chooses the link form from the installed Facebook app's version code: at or above the
        // threshold it opens the web page inside the app, below it opens the page by name. Any
        // exception, including the app not being installed, opens the page in a browser instead.
        try {
            int versionCode = context.getPackageManager().getPackageInfo("com.facebook.katana", 0).versionCode;
            if (versionCode >= 3002850) { //open via facebook app
                Uri uri = Uri.parse("fb://facewebmodal/f?href=" + "https://web.facebook.com/ExampleCheckersPage/");
                context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } else { //open via facebook app
                Uri facebookUri = Uri.parse("fb://page/ExampleCheckersPage");
                context.startActivity(new Intent(Intent.ACTION_VIEW, facebookUri));
            }
        } catch (Exception e) { //open in browser
            Uri uri = Uri.parse("https://web.facebook.com/ExampleCheckersPage/");
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
    }

    public static PackageInfo getOwnPackageInfo(Context context) {
        return getPackageInfo(context, context.getPackageName());
    }

    public static PackageInfo getPackageInfo(Context context, String packageName) {
        // Stays null when the package is not found, so callers must check it; getOwnVersionCode
        // maps null to version code 0.
        PackageInfo pi = null;
        try {
            pi = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            //ignore
        }
        return pi;
    }

    public static int getOwnVersionCode(Context context) {
        PackageInfo pi = getOwnPackageInfo(context);
        return pi != null ? pi.versionCode : 0;
    }
}
