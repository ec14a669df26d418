/*
 * Keeps user preferences and usage counters in static fields backed by the app's default
 * SharedPreferences. loadSettings has to run before the fields are read, otherwise they keep their
 * initial values. After that, writers such as incrementGameCounters, markRateAppSuccess and
 * saveRulesSettings update a field and persist it together. The generic save and get helpers read
 * and write arbitrary keys directly without touching the static fields, and every write goes
 * through apply, which persists asynchronously.
 */
package classicGame.checkers.dama.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.preference.PreferenceManager;

import classicGame.checkers.dama.R;
import classicGame.checkers.dama.rules.DisplayInfo;

/**
 * Application settings.
 */

public class AppSettings {
    public static int boardStyle = R.style.BoardBrown;
    public static boolean soundEnabled = true;
    public static boolean helpEnabled = true;
    public static boolean captureAnimation = true;
    public static boolean showRulesDialog = true;
    public static long adsLastShown;
    /**
     * This counter and gameCounter are both incremented by incrementGameCounters but are stored
     * under separate keys.
     */
    public static int adsGameCounter;
    public static int gameCounter;
    /**
     * Private, so the only setter is markRateAppSuccess, which also persists it.
     */
    private static boolean rateAppSuccess;
    /**
     * Set once, when the class is first initialized in this process, not read from preferences.
     */
    public static final long startTime = System.currentTimeMillis();

    /**
     * Each default matches its field's initializer, so on a fresh install the fields keep the same
     * values after loading.
     */
    public static void loadSettings(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        soundEnabled = preferences.getBoolean("sound", true);
        helpEnabled = preferences.getBoolean("help", true);
        captureAnimation = preferences.getBoolean("capture_animation", true);
        adsLastShown = preferences.getLong("ads_last_shown", 0);
        adsGameCounter = preferences.getInt("ads_game_counter", 0);
        gameCounter = preferences.getInt("game_counter", 0);
        showRulesDialog = preferences.getBoolean("show_rules_dialog", true);
        rateAppSuccess = preferences.getBoolean("rate_app_success", false);
        AppSettings.getBoardStyle(context);
    }

    /**
     * Returns the int stored under the picker key, or 0 when nothing was saved; the result is not
     * written to boardStyle.
     */
    public static int getBoardStyle(Context context) {
        return getIntValue(context, "pref_board_picker", 0);
    }

    public static int getPiecesStyle(Context context) {
        return getIntValue(context, "pref_pieces_picker", 0);
    }

    public static long getNotificationDay1Time(Context context) {
        return AppSettings.getLongValue(context, "notification_d1", 0);
    }

    public static void setNotificationDay1Time(Context context, long time) {
        AppSettings.saveLong(context, "notification_d1", time);
    }

    /**
     * Save specified rules settings.
     *
     * @param context     current context
     * @param displayInfo new rules
     */
    public static void saveRulesSettings(Context context, DisplayInfo displayInfo) {
        // Cleared in memory here and saved under show_rules_dialog below, so it stays false after
        // the next loadSettings too.
        showRulesDialog = false;
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // The capture type is stored as its string form rather than as an int.
        editor.putString("capture_type", String.valueOf(displayInfo.getCaptureType()));
        editor.putBoolean("capture_backward", displayInfo.isCaptureBackward());
        editor.putString("queen_moves_type", displayInfo.getQueenMovesType());
        editor.putString("player_type", displayInfo.getPlayerType());
        editor.putBoolean("white_player_starts", displayInfo.isWhitePlayerStarts());
        editor.putBoolean("first_field_light", displayInfo.isFirstFieldLight());
        editor.putString("playable_field_color", displayInfo.getPlayableFieldColor());
        editor.putBoolean("show_rules_dialog", showRulesDialog);
        editor.putBoolean("diagonal_moves", displayInfo.isDiagonalMoves());
        editor.putBoolean("queen_capture_priority", displayInfo.isQueenCapturePriority());
        editor.putString("rules_type", displayInfo.getRulesType());
        editor.apply();
    }

    public static void saveLong(Context context, String key, long value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public static void saveInt(Context context, String key, int value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static void saveString(Context context, String key, String value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Increments in memory first, then persists both values through two separate apply calls.
     */
    public static void incrementGameCounters(Context context) {
        adsGameCounter++;
        gameCounter++;
        saveInt(context, "ads_game_counter", adsGameCounter);
        saveInt(context, "game_counter", gameCounter);
    }

    public static int getIntValue(Context context, String key, int defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defValue);
    }

    public static long getLongValue(Context context, String key, long defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(key, defValue);
    }

    public static String getStringValue(Context context, String key, String defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defValue);
    }

    public static boolean getBooleanValue(Context context, String key, boolean defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defValue);
    }

    public static boolean isRateAppSuccess() {
        return rateAppSuccess;
    }

    /**
     * Sets the flag in memory and persists it, so isRateAppSuccess stays true after the next
     * loadSettings.
     */
    public static void markRateAppSuccess(Context context) {
        rateAppSuccess = true;
        saveBoolean(context, "rate_app_success", true);
    }
}
