/*
 * Appends the string for a resource id, then each extra part in order, to a builder the caller
 * supplies. It returns the builder's whole text, including anything the builder already held.
 */
package outline;

import android.content.Context;

import app.content.loader.dictionary.Dictionary;

/**
 * Appends a string resource and further parts to a builder, for building in-app links.
 */
public final class StringOutline {
    private StringOutline() {
    }

    public static String join(Dictionary strings, int resId, StringBuilder builder, String... parts) {
        builder.append(strings.getString(resId));
        return appendAll(builder, parts);
    }

    public static String join(Context strings, int resId, StringBuilder builder, String... parts) {
        builder.append(strings.getString(resId));
        return appendAll(builder, parts);
    }

    /**
     * With no parts the loop adds nothing, and the result is the builder's text plus the resource
     * string.
     */
    private static String appendAll(StringBuilder builder, String... parts) {
        for (String part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }
}
