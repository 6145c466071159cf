/*
 * Stand-in (stubs/sdk) for Firebase Analytics (com.google.firebase.analytics), served only by
 * Google's Maven repository; the app runs here without it and reports no analytics.
 */
package com.google.firebase.analytics;

import android.content.Context;

/** The analytics instance of the app. */
public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }
}
