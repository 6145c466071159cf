package app.time;

import android.os.SystemClock;

import com.symerex.client.util.ServerClock;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The app's time source. now() is in seconds (the unit of the guide's start_time and end_time),
 * taken from {@link ServerClock}.
 */
public final class Clock {

    /** Pattern of the clock shown on the TV screens. */
    public static final String timeFormat = "h:mm a";

    private Clock() {
    }

    /** Server time in milliseconds. */
    public static long getCurrentTime() {
        return ServerClock.getInstance().currentTimeMillis();
    }

    public static long serverTimeMillis() {
        return getCurrentTime();
    }

    /** Server time in seconds. */
    public static long now() {
        return getCurrentTime() / 1000L;
    }

    /** Now plus the minutes, in seconds. */
    public static long offsetFromNow(int minutes) {
        return now() + minutes * 60L;
    }

    /** The time in seconds rounded down to a multiple of the minutes. */
    public static long roundDown(long timeSeconds, int minutes) {
        long step = minutes * 60L;
        return step <= 0 ? timeSeconds : timeSeconds - (timeSeconds % step);
    }

    public static long roundedNow(int minutes) {
        return roundDown(now(), minutes);
    }

    /** Monotonic milliseconds, for measuring durations. */
    public static long elapsedMillis() {
        return SystemClock.elapsedRealtime();
    }

    /** Whether duration seconds have passed since start (seconds since the epoch). */
    public static boolean isExpired(long startSeconds, long durationSeconds) {
        return now() >= startSeconds + durationSeconds;
    }

    /** The device's time zone id, e.g. "America/Chicago". */
    public static String timezone() {
        return TimeZone.getDefault().getID();
    }

    /** The device's offset from GMT now, e.g. "-05:00". */
    public static String gmtOffset() {
        int offsetMinutes = TimeZone.getDefault().getOffset(getCurrentTime()) / 60000;
        char sign = offsetMinutes < 0 ? '-' : '+';
        offsetMinutes = Math.abs(offsetMinutes);
        return String.format(Locale.US, "%c%02d:%02d", sign, offsetMinutes / 60, offsetMinutes % 60);
    }

    public static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }
}
