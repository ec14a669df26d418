/*
 * Robolectric tests of the game screen's menus and entry points. They cover the rules dialog and
 * the flag on the rules button, the settings activity, the navigation drawer's new-game and
 * remove-ads rows, the chess row switched on by a remote config value, and the reminder
 * notification that an alarm raises. Billing and remote config values are held statically, so each
 * test that changes one restores it in a finally block; otherwise later tests would see the
 * change. Board sampling and log counting come from GameActivityTest's static helpers.
 */
package classicGame.checkers.dama.ui;

import static classicGame.checkers.dama.ui.GameActivityTest.game;
import static classicGame.checkers.dama.ui.GameActivityTest.logged;
import static classicGame.checkers.dama.ui.GameActivityTest.pixel;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import classicGame.checkers.dama.Game;
import classicGame.checkers.dama.R;
import classicGame.checkers.dama.notification.NotificationAlarmBroadcastReceiver;
import classicGame.checkers.dama.ui.settings.SettingsActivity;
import classicGame.checkers.dama.util.AppSettings;

import com.android.billingclient.BillingStandIn;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuTest {

    private ActivityController<GameActivity> controller;
    private GameActivity activity;
    private NavigationView menu;

    private void start(Intent intent) {
        controller = Robolectric.buildActivity(GameActivity.class, intent).setup();
        activity = controller.get();
        menu = activity.findViewById(R.id.navigation);
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() {
        controller.destroy();
    }

    private boolean flagShown(int flag) {
        Button rules = activity.findViewById(R.id.bottom_menu_rules);
        // Compares the rules button's top drawable with the flag drawable bitmap by bitmap.
        return ((BitmapDrawable) rules.getCompoundDrawables()[1]).getBitmap()
                .sameAs(((BitmapDrawable) activity.getDrawable(flag)).getBitmap());
    }

    @Test
    public void rulesChoiceChangesBoardAndFlag() {
        start(null);
        assertTrue(flagShown(R.drawable.flag_russian));
        // With no rules saved, a rules dialog opens at start. Choosing item 0 must give a 10-field
        // board, the international flag and one first-time log line, and must not ask again.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        assertEquals(10, game().getBoard().getSize());
        assertTrue(flagShown(R.drawable.flag_international));
        assertFalse(AppSettings.showRulesDialog);
        assertEquals(1, logged("rules_select_first_time"));
        Game game = game();
        // Reopening the rules dialog and dismissing it without a choice must keep the same Game
        // object.
        activity.findViewById(R.id.bottom_menu_rules).performClick();
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        assertEquals(game, game());
    }

    @Test
    public void settingsReachBoardAndSound() {
        start(null);
        // Samples a dark field before the change, so a different board picked in settings shows up
        // as a different pixel.
        int dark = pixel(activity.findViewById(R.id.board_view), 0, 3);
        activity.findViewById(R.id.bottom_menu_settings).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Builds the settings screen from the intent the game started, and finds its controls by
        // view tag.
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup();
        View screen = settings.get().findViewById(android.R.id.content);
        screen.findViewWithTag("sound").performClick();
        ((RadioGroup) screen.findViewWithTag("pref_board_picker")).getChildAt(1).performClick();
        settings.destroy();
        // Pausing and resuming the game makes it pick up the settings that were just changed.
        controller.pause().resume();
        assertFalse(AppSettings.soundEnabled);
        assertNotEquals(dark, pixel(activity.findViewById(R.id.board_view), 0, 3));
    }

    @Test
    public void drawerNewGameAtAnotherLevel() {
        start(null);
        Game game = game();
        // Opening the menu builds its rows, so the row views can be found by their item ids.
        activity.showGameMenu(true);
        activity.findViewById(R.id.drawer_new_hard).performClick();
        assertEquals(View.GONE, menu.getVisibility());
        assertNotSame(game, game());
        assertEquals("computer_hard", game().getRules().getPlayerType());
        assertEquals(1, logged("drawer"));
    }

    @Test
    public void removeAdsAnswer() {
        start(null);
        try {
            activity.showGameMenu(true);
            // Billing answers unavailable while nothing is paid, so an error is logged and the row
            // stays visible.
            activity.findViewById(R.id.ic_drawer_remove_ads).performClick();
            assertEquals(1, logged("remove_ads_error"));
            assertTrue(menu.getMenu().findItem(R.id.ic_drawer_remove_ads).isVisible());
            // The menu is opened again so the row exists before the second, paid click.
            activity.showGameMenu(true);
            BillingStandIn.setPurchasedForTest(true);
            activity.findViewById(R.id.ic_drawer_remove_ads).performClick();
            assertEquals(1, logged("remove_ads_success"));
            assertFalse(menu.getMenu().findItem(R.id.ic_drawer_remove_ads).isVisible());
        } finally {
            // Resets the static paid flag, so other tests start unpaid.
            BillingStandIn.setPurchasedForTest(false);
        }
    }

    @Test
    public void fetchedServerValueShowsChess() {
        FirebaseRemoteConfig.setServerValue("chess_enabled", "true");
        try {
            // Only create is run, without idling, so the menu can be checked before the remote
            // fetch is applied.
            controller = Robolectric.buildActivity(GameActivity.class).create();
            menu = controller.get().findViewById(R.id.navigation);
            assertFalse(menu.getMenu().findItem(R.id.drawer_chess).isVisible());
            ShadowLooper.idleMainLooper();
            // Idling the main looper applies the fetched value, and the chess row then appears.
            assertTrue(menu.getMenu().findItem(R.id.drawer_chess).isVisible());
        } finally {
            FirebaseRemoteConfig.setServerValue("chess_enabled", "false");
        }
    }

    @Test
    public void reminderFromAlarmLeadsBackIntoGame() {
        FirebaseRemoteConfig.setServerValue("show_local_notifications", "true");
        try {
            // Reminders are switched on only while the activity starts, which is when the alarm
            // gets scheduled.
            start(null);
        } finally {
            FirebaseRemoteConfig.setServerValue("show_local_notifications", "false");
        }
        AlarmManager alarms = activity.getSystemService(AlarmManager.class);
        new NotificationAlarmBroadcastReceiver().onReceive(activity,
                shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent());
        NotificationManager notifications = activity.getSystemService(NotificationManager.class);
        assertNotNull(notifications.getNotificationChannel("return_to_app_channel_id"));
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        controller.destroy();
        // Starting a new activity from the notification's content intent must log
        // "notification_enter" once.
        start(shadowOf(notification.contentIntent).getSavedIntent());
        assertEquals(1, logged("notification_enter"));
    }
}
