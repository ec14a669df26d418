package classicGame.checkers.dama.statistics;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.h;
import android.support.v7.app.d;

import classicGame.checkers.dama.R;

public class ClearStatsDialog extends h implements DialogInterface.OnClickListener {

    @Override
    public Dialog c(Bundle savedInstanceState) {
        d.a_2 builder = new d.a_2(o());
        builder.a(R.string.clear_stats)
                .b(R.string.clear_stats_message)
                .a(R.string.clear, this)
                .b(R.string.cancel, this);
        return builder.b();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Both buttons share this listener, and only the positive one clears. The cast throws
        // ClassCastException unless m() returns a StatsClearListener.
        if (which == Dialog.BUTTON_POSITIVE) {
            StatsClearListener listener = (StatsClearListener) m();
            listener.onStatsCleared();
        }
    }

    /**
     * Implemented by StatisticsActivity, which resets both the stored and the charted counts.
     */
    public interface StatsClearListener {
        void onStatsCleared();
    }
}
