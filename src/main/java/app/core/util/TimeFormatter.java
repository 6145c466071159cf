package app.core.util;

import android.text.format.DateFormat;

import com.symerex.client.connect.core.AppManager;

import java.util.Date;

/**
 * Formats air times for cards: "8:00 PM - 9:00 PM", in the device's 12 or 24 hour style.
 */
public final class TimeFormatter {
    private TimeFormatter() {
    }

    public static String formatTime(long timeMillis) {
        java.text.DateFormat format = DateFormat.getTimeFormat(AppManager.getContext());
        return format.format(new Date(timeMillis));
    }

    public static String formatTimeRange(long startMillis, long endMillis) {
        return formatTime(startMillis) + " - " + formatTime(endMillis);
    }
}
