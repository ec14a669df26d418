// Stand-in for Firebase's FirebaseApp: keeps the application context.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static Context context;

    public static FirebaseApp initializeApp(Context appContext) {
        context = appContext.getApplicationContext();
        return new FirebaseApp();
    }

    /** @throws IllegalStateException before initializeApp */
    public static Context getContext() {
        if (context == null) {
            throw new IllegalStateException("FirebaseApp is not initialized");
        }
        return context;
    }
}
