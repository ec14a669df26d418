/*
 * Groups stateless helpers for checking installed packages, opening the consent page and the share
 * chooser, and date arithmetic on install age. isYesterday and daysBetween compare calendar days
 * in the device's default time zone. getFirstInstallTime reads the install timestamp of the
 * package classicGame.checkers.dama and returns 0 on any lookup failure.
 */
package classicGame.checkers.dama.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.format.DateUtils;

import classicGame.checkers.dama.R;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Common methods.
 */

public class AppUtils {
    /**
     * Walks every installed application and compares package names exactly; returns false when
     * none match.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        List<ApplicationInfo> pkgAppsList = packageManager.getInstalledApplications(0);
        for (ApplicationInfo appInfo : pkgAppsList) {
            if (appInfo.packageName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Open consent page.
     *
     * @param context current context
     */
    public static void openConsentPage(Activity context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.consent_url))));
    }

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    public static boolean isTimestampToday(long timestamp) {
        return DateUtils.isToday(timestamp);
    }

    /**
     * Compares year and day of year against a calendar moved back one day, so month and year
     * boundaries work: on 1 January, yesterday is 31 December of the previous year.
     */
    public static boolean isYesterday(long timestamp) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timestamp);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        return yesterday.get(Calendar.YEAR) == cal.get(Calendar.YEAR)
                && yesterday.get(Calendar.DAY_OF_YEAR) == cal.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Share Draughts.
     *
     * @param context         current context
     * @param analyticsLogger analytics logger
     * @param source          source string
     */
    public static void shareApp(Activity context, AnalyticsLogger analyticsLogger, String source) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.draughts_play));
        shareIntent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.app_google_play_link));
        // The share event is logged before the chooser starts, so it is recorded even when
        // starting the chooser throws ActivityNotFoundException and that exception is swallowed.
        try {
            analyticsLogger.logShare(source);
            context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.action_share)));
        } catch (ActivityNotFoundException e) {
            //ignore
        }
    }

    public static long getFirstInstallTime(Activity context) {
        // Reads firstInstallTime through reflection; a missing package, missing field or denied
        // access each return 0.
        try {
            PackageInfo pkgInfo = context.getPackageManager().getPackageInfo("classicGame.checkers.dama", 0);
            Field f = PackageInfo.class.getField("firstInstallTime");
            return f.getLong(pkgInfo);
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        } catch (NoSuchFieldException e) {
            return 0;
        } catch (IllegalAccessException e) {
            return 0;
        }
    }

    /**
     * Both times are cut to local midnight before subtracting, and the absolute value makes
     * argument order irrelevant: 23:50 on one day and 00:10 on the next give 1, not 0.
     */
    public static int daysBetween(long currentTime, long firstInstallTime) {
        Calendar cal1 = Calendar.getInstance();
        cal1.setTimeInMillis(currentTime);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTimeInMillis(firstInstallTime);

        cal1.set(Calendar.HOUR_OF_DAY, 0);
        cal1.set(Calendar.MINUTE, 0);
        cal1.set(Calendar.SECOND, 0);
        cal1.set(Calendar.MILLISECOND, 0);

        cal2.set(Calendar.HOUR_OF_DAY, 0);
        cal2.set(Calendar.MINUTE, 0);
        cal2.set(Calendar.SECOND, 0);
        cal2.set(Calendar.MILLISECOND, 0);

        // Rounded: a daylight-saving change between the dates makes the span an hour off whole days.
        return (int) Math.round(Math.abs(cal2.getTimeInMillis() - cal1.getTimeInMillis()) / (double) TimeUnit.DAYS.toMillis(1));
    }
}
