// Stand-in for Google Play services' Task (not served): an already finished task.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Finished from construction with a fixed success flag and no result or exception, unlike Play
 * services, whose tasks may still be pending.
 */
public class Task<T> {
    private final boolean successful;

    public Task(boolean successful) {
        this.successful = successful;
    }

    public boolean isSuccessful() {
        return successful;
    }

    /** Calls the listener on the main thread, unless the activity has stopped by then. */
    public Task<T> addOnCompleteListener(Activity activity, final OnCompleteListener<T> listener) {
        final boolean[] stopped = {false};
        activity.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityStopped(Activity a) {
                stopped[0] = true;
            }

            public void onActivityCreated(Activity a, Bundle b) {}
            public void onActivityStarted(Activity a) {}
            public void onActivityResumed(Activity a) {}
            public void onActivityPaused(Activity a) {}
            public void onActivitySaveInstanceState(Activity a, Bundle b) {}
            public void onActivityDestroyed(Activity a) {}
        });
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!stopped[0]) {
                listener.onComplete(this);
            }
        });
        return this;
    }
}
