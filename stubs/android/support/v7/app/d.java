// Stand-in for support library AlertDialog: its Builder hands on to android.app.AlertDialog.Builder.
package android.support.v7.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class d {
    public static class a_2 {
        private final AlertDialog.Builder builder;

        public a_2(Context context) {
            builder = new AlertDialog.Builder(context);
        }

        public a_2 a(int titleId) {
            builder.setTitle(titleId);
            return this;
        }

        public a_2 b(int messageId) {
            builder.setMessage(messageId);
            return this;
        }

        public a_2 a(int textId, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(textId, listener);
            return this;
        }

        public a_2 b(int textId, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(textId, listener);
            return this;
        }

        public AlertDialog b() {
            return builder.create();
        }
    }
}
