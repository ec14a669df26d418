/*
 * Schedules a single wake-up alarm that fires NotificationAlarmBroadcastReceiver one day after
 * scheduleReminder runs. The chosen time is persisted through AppSettings, and the next call reads
 * it back to decide whether to create, push back or cancel the alarm.
 */
package classicGame.checkers.dama.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import classicGame.checkers.dama.util.AppSettings;

import java.util.concurrent.TimeUnit;

public class AlarmScheduler {
    private final AlarmManager alarmManager;

    public AlarmScheduler(Context context) {
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * With no stored time, an alarm is set 86,400,000 ms ahead. A stored time in the future is
     * pushed back to one day from now. A stored past time cancels the alarm and is left as it is,
     * so later calls take this branch again.
     */
    public void scheduleReminder(Context context) {
        long day1Time = AppSettings.getNotificationDay1Time(context);
        long now = System.currentTimeMillis();

        if (day1Time == 0) {
            setAlarm(context, now + daysToMillis(1));
        } else if (day1Time > 0 && day1Time > now) {
            // Already scheduled: move it to one day from now
            rescheduleAt(context, now + daysToMillis(1));
        } else {
            cancelAlarm(context);
        }
    }

    private void rescheduleAt(Context context, long scheduledTime) {
        cancelAlarm(context);
        setAlarm(context, scheduledTime);
    }


    private long daysToMillis(int days) {
        return TimeUnit.DAYS.toMillis(days);
    }

    private void setAlarm(Context context, long scheduledTime) {
        // The time is stored before the alarm is armed, so the next scheduleReminder call sees it.
        AppSettings.setNotificationDay1Time(context, scheduledTime);
        alarmManager.set(AlarmManager.RTC_WAKEUP, scheduledTime, createAlarmIntent(context));
    }

    private PendingIntent createAlarmIntent(Context context) {
        // Request code 1 and the same receiver intent make setAlarm and cancelAlarm build matching
        // PendingIntents, which lets cancel remove the alarm that was set.
        return PendingIntent.getBroadcast(context, 1, new Intent(context, NotificationAlarmBroadcastReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private void cancelAlarm(Context context) {
        alarmManager.cancel(createAlarmIntent(context));
    }
}
