package app.util;

/**
 * String helpers for log and error messages.
 */
public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isNotEmpty(CharSequence text) {
        return text != null && text.length() > 0;
    }

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    public static String concatObject(String message, Object value) {
        return message + value;
    }

    public static String concatInt(String message, int value) {
        return message + value;
    }

    /**
     * The message followed by the error's own message (or its class when it has none).
     */
    public static String concatError(String message, Throwable error) {
        if (error == null) {
            return message;
        }
        String detail = error.getMessage();
        return message + (detail != null ? detail : error.getClass().getSimpleName());
    }
}
