/*
 * Turns app events such as rules selection, ad removal, consent, games, rating, ads, notifications
 * and retention into Firebase Analytics events. Each public method fixes an event name and
 * optional parameters, then goes through one of three private builders: a flag form that stores
 * the long value 1 under a parameter name, a string form that adds its parameter only when the
 * value is non-empty, and a float form. All of them end in sendEvent, the only call to
 * FirebaseAnalytics.logEvent.
 */
package classicGame.checkers.dama.util;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Random;

/**
 * Analytics logger.
 */

public class AnalyticsLogger {
    /**
     * Fetched once in the constructor from the given context; sendEvent uses it for every event.
     */
    private final FirebaseAnalytics analytics;
    private final Random random;

    public AnalyticsLogger(Context context) {
        analytics = FirebaseAnalytics.getInstance(context);
        random = new Random();
    }

    /**
     * Appends the index after an underscore, so eventName "level" with index 3 sends the
     * parameterless event "level_3".
     */
    public void logIndexedEvent(final String eventName, int index) {
        logSimpleEvent(eventName + "_" + index);
    }

    /**
     * Puts both strings into the bundle directly, so unlike logEventWithString a null or empty
     * language or rules name still goes in as a parameter.
     */
    public void logRulesNotExists(final String rulesName, final String phoneLanguage) {
        Bundle bundle = new Bundle();
        bundle.putString("lang", phoneLanguage);
        bundle.putString("rules", rulesName);
        sendEvent("rules_not_exists", bundle);
    }

    public void logRemoveAdsStartFromRules() {
        logEventWithFlag("remove_ads_start", "rules");
    }

    public void logRemoveAdsStartFromDrawer() {
        logEventWithFlag("remove_ads_start", "drawer");
    }

    public void logRemoveAdsSuccess() {
        logSimpleEvent("remove_ads_success");
    }

    /**
     * The int code is widened to float for the error_code parameter, so code 7 arrives as 7.0.
     */
    public void logRemoveAdsError(int errorCode) {
        logEventWithFloat("remove_ads_error", "error_code", errorCode);
    }

    public void logRulesShown() {
        logSimpleEvent("show_rules");
    }

    public void logSettingsShown() {
        logSimpleEvent("show_settings");
    }

    public void logAchievementShown() {
        logSimpleEvent("achievement_show");
    }

    public void logLeaderboardShown() {
        logSimpleEvent("leaderboard_show");
    }

    public void logAchievementUnlocked(final String achievementId) {
        Bundle bundle = new Bundle();
        bundle.putString("achievement_id", achievementId);
        sendEvent("unlock_achievement", bundle);
    }

    public void logNamedEvent(final String eventName) {
        logSimpleEvent(eventName);
    }

    public void logAchievementUpdateDialog() {
        logSimpleEvent("achievement_update_dialog");
    }

    public void logAchievementUpdateVersion() {
        logSimpleEvent("achievement_update_version");
    }

    public void logConsentShown() {
        logSimpleEvent("consent_show");
    }

    public void logConsentAccepted() {
        logSimpleEvent("consent_accepted");
    }

    public void logConsentNotNeeded() {
        logSimpleEvent("consent_not_needed");
    }

    public void logConsentRevoked() {
        logSimpleEvent("consent_revoke");
    }

    /**
     * The source goes into a "source" parameter that is dropped when empty, so an empty source
     * still sends the event, only without parameters.
     */
    public void logEventWithSource(String eventName, String source) {
        logEventWithString(eventName, "source", source);
    }

    public void logNewGameSelected(String source) {
        logEventWithSource(source, "new_game");
    }

    public void logSettingsSelected(String source) {
        logEventWithSource(source, "settings");
    }

    /**
     * Sends two events: one carrying the rules name and its index, and a parameterless event built
     * from the rules name, e.g. rules "russian" gives "rules_russian".
     */
    public void logRulesSelectedFirstTime(String rulesName, int index) {
        Bundle bundle = new Bundle();
        bundle.putInt("value", index);
        bundle.putString("rules", rulesName);
        sendEvent("rules_select_first_time", bundle);

        logSimpleEvent(String.format("rules_%s", rulesName));
    }

    /**
     * The value travels as the "opponent" parameter; game_over below uses the same shape.
     */
    public void logGameStarted(String source) {
        logEventWithString("game_start", "opponent", source);
    }

    public void logGameOver(String source) {
        logEventWithString("game_over", "opponent", source);
    }

    /**
     * Logs game result for the specified opponent.
     *
     * @param opponentId Id of the opponent
     * @param result     result code of the game
     */
    public void logGameResult(String opponentId, int result) {
        // Codes other than 2, 3 and 4 map to "unknown" and are still logged.
        String resultName = getResultName(result);
        logGameResultWithOpponent(opponentId, resultName);
        // result 3 is a player win, so the expert computer lost
        if (TextUtils.equals(opponentId, "computer_expert") && result == 3) {
            logSimpleEvent("computer_expert_lost");
        }
    }

    /**
     * Uses the result path with the fixed name "player_cancel", so cancellations appear in the
     * same game_result and per-opponent events as finished games.
     */
    public void logGameCancelled(String opponentId) {
        logGameResultWithOpponent(opponentId, "player_cancel");
    }

    public void logShare(String source) {
        logEventWithString("share", "source", source);
    }

    public void logUndo(String source) {
        logEventWithString("undo", "source", source);
    }

    public void logRateAppStarted() {
        logSimpleEvent("rate_app_start");
    }

    public void logRateAppQuestionStarted() {
        logSimpleEvent("rate_app_question_start");
    }

    public void logRateAppLiked() {
        logSimpleEvent("rate_app_like");
    }

    public void logInviteSucceeded() {
        logSimpleEvent("invite_success");
    }

    public void logRateAppFromSettings() {
        logRateAppSource("settings");
    }

    public void logRateAppFromDrawer() {
        logRateAppSource("drawer");
    }

    /**
     * Counts the store opening itself and also records it as a rate_app event whose source is
     * "screener".
     */
    public void logRateAppStoreOpened() {
        logSimpleEvent("rate_app_store");
        logRateAppSource("screener");
    }

    public void logRateAppSource(String source) {
        logEventWithString("rate_app", "source", source);
    }

    /**
     * Logs each result twice: as game_result with the opponent id as the parameter name and the
     * result name as its value, and as an event named after the opponent with the result name set
     * to 1. For example "computer_expert" with result 3 sends
     * game_result{computer_expert=player_win} and computer_expert{player_win=1}.
     */
    private void logGameResultWithOpponent(String opponentId, String resultName) {
        logEventWithString("game_result", opponentId, resultName);
        logEventWithFlag(opponentId, resultName);
    }

    /**
     * Only the listed milestone counts send an event; any other count, such as 0, 6 or 101, sends
     * nothing, so calling this after every game marks just those thresholds.
     */
    public void logGameStartByCount(int gameCount) {
        switch (gameCount) {
            case 1:
                logSimpleEvent("game_start_1");
                break;
            case 2:
                logSimpleEvent("game_start_2");
                break;
            case 3:
                logSimpleEvent("game_start_3");
                break;
            case 4:
                logSimpleEvent("game_start_4");
                break;
            case 5:
                logSimpleEvent("game_start_5");
                break;
            case 10:
                logSimpleEvent("game_start_10");
                break;
            case 15:
                logSimpleEvent("game_start_15");
                break;
            case 25:
                logSimpleEvent("game_start_25");
                break;
            case 50:
                logSimpleEvent("game_start_50");
                break;
            case 100:
                logSimpleEvent("game_start_100");
                break;
            default:
                break;
        }
    }

    /**
     * Sends the source-specific click and also the shared ad_click_any event, which logBannerClick
     * sends as well.
     */
    public void logAdClick(String abbreviation) {
        logEventWithString("ad_click_own", "ad_source", abbreviation);
        logSimpleEvent("ad_click_any");
    }

    public void logInterstitialShown() {
        logSimpleEvent("ad_interstitial_show");
    }

    public void logBannerClick() {
        logSimpleEvent("ad_click_any");
        logSimpleEvent("ad_click_banner");
    }

    public void logNotificationShown() {
        logSimpleEvent("notification_show");
    }

    public void logNotificationEntered() {
        logSimpleEvent("notification_enter");
    }

    /**
     * Only install days 1 to 3 produce an event; day 0 and every later day send nothing.
     */
    public void logRetentionDay(int daysInstalled) {
        switch (daysInstalled) {
            case 1:
                logSimpleEvent("retention_d1");
                break;
            case 2:
                logSimpleEvent("retention_d2");
                break;
            case 3:
                logSimpleEvent("retention_d3");
                break;
            default:
                break;
        }
    }

    private void logEventWithFloat(String key, String param, float value) {
        Bundle bundle = new Bundle();
        bundle.putFloat(param, value);
        sendEvent(key, bundle);
    }

    /**
     * A null or empty value leaves the bundle empty, so the event is still sent without the
     * parameter.
     */
    private void logEventWithString(String key, String param, String value) {
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(value)) {
            bundle.putString(param, value);
        }
        sendEvent(key, bundle);
    }

    /**
     * An empty parameter name makes logEventWithFlag send an empty bundle.
     */
    private void logSimpleEvent(String key) {
        logEventWithFlag(key, "");
    }

    /**
     * A named flag is stored as the long value 1; an empty or null name leaves the bundle empty.
     */
    private void logEventWithFlag(String key, String param) {
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(param)) {
            bundle.putLong(param, 1);
        }
        sendEvent(key, bundle);
    }


    private void sendEvent(String key, Bundle bundle) {
        analytics.logEvent(key, bundle);
    }

    /**
     * Returns result name for the specified result.
     *
     * @param result result code of the game
     */
    private String getResultName(int result) {
        // Codes 0, 1 and anything above 4 fall through to "unknown".
        switch (result) {
            case 3:
                return "player_win";
            case 4:
                return "player_lost";
            case 2:
                return "player_draw";
            default:
                return "unknown";
        }
    }
}
