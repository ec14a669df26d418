/*
 * Posts a notification that, when tapped, opens GameActivity with the extra
 * "notification_return_enter" set to true, then records the display through AnalyticsLogger. The
 * notification cancels itself when tapped.
 */
package classicGame.checkers.dama.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;

import classicGame.checkers.dama.R;
import classicGame.checkers.dama.ui.GameActivity;
import classicGame.checkers.dama.util.AnalyticsLogger;

class ReturnToAppNotifier {
    /**
     * A fixed id makes each new notification replace the one already on screen instead of
     * stacking.
     */
    private static final int NOTIFICATION_ID = 1;

    private final NotificationManager notificationManager;

    private final AnalyticsLogger analyticsLogger;

    public ReturnToAppNotifier(Context context, AnalyticsLogger analyticsLogger) {
        this.analyticsLogger = analyticsLogger;
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void showNotification(Context context) {
        // On Android 8 and later the notification appears only if this channel id names a channel
        // registered with the system.
        Notification.Builder builder = new Notification.Builder(context, "return_to_app_channel_id")
                .setSmallIcon(R.drawable.ic_notification_crown)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.draughts_play))
                .setAutoCancel(true)
                .setPriority(Notification.PRIORITY_DEFAULT);

        // Action
        Intent intent = new Intent(context, GameActivity.class);
        intent.putExtra("notification_return_enter", true);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across notifications
        // and refreshes its extras.
        builder.setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));

        notificationManager.notify(NOTIFICATION_ID, builder.build());

        // Logged only after notify returns, once per notification posted.
        analyticsLogger.logNotificationShown();
    }

}
