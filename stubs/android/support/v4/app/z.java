// Stand-in for support library NotificationCompat: its Builder hands on to android.app.Notification.Builder.
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

public class z {
    public static class c {
        private final Notification.Builder builder;

        public c(Context context, String channelId) {
            builder = new Notification.Builder(context, channelId);
        }

        public c a(int iconId) {
            builder.setSmallIcon(iconId);
            return this;
        }

        public c a(Bitmap icon) {
            builder.setLargeIcon(icon);
            return this;
        }

        public c a(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        public c b(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        public c a(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return this;
        }

        public c b(int priority) {
            builder.setPriority(priority);
            return this;
        }

        public c a(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        public Notification a() {
            return builder.build();
        }
    }
}
