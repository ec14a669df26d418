/*
 * Handles each alarm broadcast by posting the return-to-app notification, giving the notifier a
 * fresh AnalyticsLogger for that call.
 */
package classicGame.checkers.dama.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import classicGame.checkers.dama.util.AnalyticsLogger;

public class NotificationAlarmBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AnalyticsLogger analyticsLogger = new AnalyticsLogger(context);
        new ReturnToAppNotifier(context, analyticsLogger).showNotification(context);
    }
}
