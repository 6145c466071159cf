package app.tv;

/**
 * Joins the non-empty parts of a spoken description with a separator.
 */
public final class SpannedStringUtils {
    private SpannedStringUtils() {
    }

    /**
     * The pattern holds one "{}" that stands for each part in turn; the filled copies are joined
     * with ", ". Empty parts are skipped.
     */
    public static String formatString(String pattern, String... parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            if (part == null || part.trim().isEmpty()) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append(", ");
            }
            builder.append(pattern.replace("{}", part));
        }
        return builder.toString();
    }
}
