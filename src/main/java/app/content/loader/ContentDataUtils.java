package app.content.loader;

import app.core.util.TimeFormatter;

/**
 * Helpers for showing content data on catch-up tiles.
 */
public final class ContentDataUtils {
    private ContentDataUtils() {
    }

    public static String formatTimeRange(long startMillis, long endMillis) {
        return TimeFormatter.formatTimeRange(startMillis, endMillis);
    }
}
