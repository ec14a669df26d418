/*
 * Holds tuning values for computer difficulty, piece scores, interstitial ads, rating prompts,
 * chess and sudoku switches and dialogs as static fields, and refreshes them from Firebase Remote
 * Config. fetchRemoteConfig first applies the bundled defaults and any values already activated,
 * then starts a fetch. When the fetch succeeds, the fetched values are activated, copied into the
 * fields again and the activity is notified through onRemoteConfigLoaded. Code that reads the
 * fields before that callback sees the initializers or the values applied before the fetch.
 */
package classicGame.checkers.dama.util;

import classicGame.checkers.dama.R;
import classicGame.checkers.dama.ui.GameActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

/**
 * Remote config loader.
 */

public class RemoteConfigLoader {
    //latest achievements version
    public static long achievementsLatestVersion = 97;
    //computer AI
    public static long computerExpert = 4;
    public static long computerHard = 2;
    public static long computerMedium = 1;
    public static long computerExpertBonus = 2;
    public static long computerHardBonus = 2;
    public static long computerMediumBonus = 2;
    public static long computerEasyBonus = 4;
    //interstitial ads
    public static boolean adsInterstitialShowOnStart = false;
    public static boolean adsInterstitialShowOnNewGame = false;
    public static long adsInterstitialDelayStart = 100;
    public static long adsInterstitialDelayEnd = 300;
    public static long adsInterstitialTime = 90;
    public static long adsInterstitialTimeD0 = 105;
    public static long adsInterstitialGames = 2;
    //rate time
    public static long rateAppFirstTime = 20;
    public static long rateAppNextTime = 18;
    //evaluation
    public static long entityQueenScore = 4;
    public static long entityDraughtScore = 2;
    //remove ads
    public static boolean showRemoveAds = true;
    public static boolean showRemoveAdsDialog = false;
    public static long showRemoveAdsInterval = 60;
    //chess and sudoku
    public static boolean chessEnabled = false;
    public static long chessInterval = 18;
    public static boolean chessAdNewGame = false;
    public static boolean sudokuEnabled = false;
    public static long sudokuInterval = 37;

    public static boolean showSummaryDialog = false;
    public static boolean showLocalNotifications = false;


    /**
     * If getting the Remote Config instance throws, the method returns and every field keeps its
     * current value.
     */
    public void fetchRemoteConfig(final GameActivity activity) {
        final FirebaseRemoteConfig config;
        try {
            config = FirebaseRemoteConfig.getInstance();
        } catch (Exception ignored) {
            return;
        }
        // Developer mode is off, and getFetchInterval is called with false, so the fetch uses the
        // long cache interval.
        config.setConfigSettings(new FirebaseRemoteConfigSettings.Builder().setDeveloperModeEnabled(false).build());
        // Defaults are set before applyRemoteConfig, so keys with no fetched value read the
        // bundled defaults instead of the getters' zero or false.
        config.setDefaults(R.xml.remote_config_defaults);
        applyRemoteConfig(config);

        long cacheExpiration = getFetchInterval(false);
        // Registering with the activity ties the listener to it, so the callback is dropped once
        // that activity stops.
        config.fetch(cacheExpiration).addOnCompleteListener(activity, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                // On a failed fetch nothing changes: the values applied before the fetch stay and
                // onRemoteConfigLoaded is not called.
                if (task.isSuccessful()) {
                    // Activation makes fetched values visible to the getters, so it has to come
                    // before applyRemoteConfig.
                    config.activateFetched();
                    applyRemoteConfig(config);
                    activity.onRemoteConfigLoaded();
                }
            }
        });
    }

    /**
     * Apply remote configuration.
     *
     * @param firebaseConfig firebase configuration
     */
    private void applyRemoteConfig(FirebaseRemoteConfig firebaseConfig) {
        // Each field is reassigned from its snake_case key; a key with neither a default nor a
        // fetched value reads as 0 or false and overwrites the initializer.
        achievementsLatestVersion = firebaseConfig.getLong("achievements_latest_version");
        computerExpert = firebaseConfig.getLong("computer_expert");
        computerHard = firebaseConfig.getLong("computer_hard");
        computerMedium = firebaseConfig.getLong("computer_medium");
        computerExpertBonus = firebaseConfig.getLong("computer_expert_bonus");
        computerHardBonus = firebaseConfig.getLong("computer_hard_bonus");
        computerMediumBonus = firebaseConfig.getLong("computer_medium_bonus");
        computerEasyBonus = firebaseConfig.getLong("computer_easy_bonus");
        adsInterstitialShowOnStart = firebaseConfig.getBoolean("ads_interstitial_show_on_start");
        adsInterstitialShowOnNewGame = firebaseConfig.getBoolean("ads_interstitial_show_on_new_game");
        adsInterstitialDelayStart = firebaseConfig.getLong("ads_interstitial_delay_start");
        adsInterstitialDelayEnd = firebaseConfig.getLong("ads_interstitial_delay_end");
        adsInterstitialTime = firebaseConfig.getLong("ads_interstitial_time");
        adsInterstitialTimeD0 = firebaseConfig.getLong("ads_interstitial_time_d0");
        adsInterstitialGames = firebaseConfig.getLong("ads_interstitial_games");
        rateAppFirstTime = firebaseConfig.getLong("rate_app_first_time");
        rateAppNextTime = firebaseConfig.getLong("rate_app_next_time");
        entityQueenScore = firebaseConfig.getLong("entity_queen_score");
        entityDraughtScore = firebaseConfig.getLong("entity_draught_score");
        showRemoveAds = firebaseConfig.getBoolean("show_remove_ads");
        showRemoveAdsDialog = firebaseConfig.getBoolean("show_remove_ads_dialog");
        showRemoveAdsInterval = firebaseConfig.getLong("show_remove_ads_interval");
        chessEnabled = firebaseConfig.getBoolean("chess_enabled");
        chessInterval = firebaseConfig.getLong("chess_interval");
        chessAdNewGame = firebaseConfig.getBoolean("chess_ad_new_game");
        sudokuEnabled = firebaseConfig.getBoolean("sudoku_enabled");
        sudokuInterval = firebaseConfig.getLong("sudoku_interval");

        showSummaryDialog = firebaseConfig.getBoolean("show_summary_dialog");
        showLocalNotifications = firebaseConfig.getBoolean("show_local_notifications");
    }

    private long getFetchInterval(boolean developerMode) {
        // Returns seconds: 0 in developer mode, otherwise 172800, which is 48 hours.
        return developerMode ? 0 : (172800 /*sec*/);
    }
}
