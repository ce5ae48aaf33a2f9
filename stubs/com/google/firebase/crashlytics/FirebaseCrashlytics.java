// Stand-in for Firebase Crashlytics (com.google.firebase.crashlytics.FirebaseCrashlytics): nothing
// is sent; recorded exceptions are kept in memory for tests and written to the log.
package com.google.firebase.crashlytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FirebaseCrashlytics {
    private static FirebaseCrashlytics instance;

    /** Every recorded exception, oldest first. */
    public final List<Throwable> recordedExceptions = Collections.synchronizedList(new ArrayList<>());

    private FirebaseCrashlytics() {
    }

    public static synchronized FirebaseCrashlytics getInstance() {
        if (instance == null) {
            instance = new FirebaseCrashlytics();
        }
        return instance;
    }

    public void recordException(Throwable throwable) {
        recordedExceptions.add(throwable);
        Log.w("FirebaseCrashlytics", "recorded exception", throwable);
    }
}
