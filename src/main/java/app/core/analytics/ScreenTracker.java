package app.core.analytics;

import app.analytics.Analytics;

/**
 * Reports the screen in front to analytics.
 */
public final class ScreenTracker {
    private ScreenTracker() {
    }

    public static void trackScreen(String screenName) {
        Analytics.trackScreen(screenName);
    }
}
