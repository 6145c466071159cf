/*
 * Stand-in (stubs/sdk) for Facebook's Stetho debug bridge (com.facebook.stetho); the app runs here
 * without it. Initialising only records that the debug bridge was asked for.
 */
package com.facebook.stetho;

import android.content.Context;

/** Entry point of the debug bridge. */
public class Stetho {
    private static volatile boolean initialized;

    public static void initializeWithDefaults(Context context) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
