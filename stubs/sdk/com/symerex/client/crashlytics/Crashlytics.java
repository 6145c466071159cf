/*
 * Stand-in (stubs/sdk) for the crash reporting SDK (Firebase Crashlytics behind the app's
 * com.symerex.client.crashlytics facade); the app runs here without it. It keeps the custom keys
 * and user id that a crash report would carry, and reports nothing.
 */
package com.symerex.client.crashlytics;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** The keys and user a crash report is tagged with. */
public final class Crashlytics {
    private static final Map<String, String> keys = Collections.synchronizedMap(new LinkedHashMap<>());
    private static volatile String userIdentifier;

    private Crashlytics() {
    }

    public static void setCustomKey(String key, Object value) {
        keys.put(key, String.valueOf(value));
    }

    public static void setUserIdentifier(String identifier) {
        userIdentifier = identifier;
    }

    public static String getCustomKey(String key) {
        return keys.get(key);
    }

    public static String getUserIdentifier() {
        return userIdentifier;
    }
}
