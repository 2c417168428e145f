// Stand-in for Firebase Crashlytics (served, but it needs a Firebase project and its build-time
// mapping id at start). Log lines go to the platform log under the "Crashlytics" tag.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void log(String message) {
        Log.d("Crashlytics", message);
    }
}
