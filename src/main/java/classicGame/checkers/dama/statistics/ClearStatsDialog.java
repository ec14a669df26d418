/*
 * Asks the user to confirm clearing the statistics. A positive answer is passed to the host
 * activity through StatsClearListener, and the host does the actual clearing. The negative button
 * only closes the dialog.
 */
package classicGame.checkers.dama.statistics;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import classicGame.checkers.dama.R;

public class ClearStatsDialog extends DialogFragment implements DialogInterface.OnClickListener {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.clear_stats)
                .setMessage(R.string.clear_stats_message)
                .setPositiveButton(R.string.clear, this)
                .setNegativeButton(R.string.cancel, this);
        // The dialog is built fresh each time the fragment creates it, with this fragment as the
        // click listener for both buttons.
        return builder.create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Both buttons share this listener, and only the positive one clears. The cast throws
        // ClassCastException unless the activity is a StatsClearListener.
        if (which == Dialog.BUTTON_POSITIVE) {
            StatsClearListener listener = (StatsClearListener) getActivity();
            listener.onStatsCleared();
        }
    }

    /**
     * Implemented by the activity that hosts the dialog, and called only after the user confirms.
     */
    public interface StatsClearListener {
        void onStatsCleared();
    }
}
