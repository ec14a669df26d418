// Stand-in for support library DialogFragment: hands on to android.app.DialogFragment.
package android.support.v4.app;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;

public class h extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return c(savedInstanceState);
    }

    public Dialog c(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    public Context o() {
        return getContext();
    }

    public Activity m() {
        return getActivity();
    }
}
