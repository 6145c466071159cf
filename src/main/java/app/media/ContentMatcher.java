/*
 * Compares two content items: null never matches and one reference always matches itself; when
 * both have a ref id, ref id and ref type decide, otherwise id and type do.
 */
package app.media;

import com.symerex.client.connect.core.datasources.ContentData;

import java.util.Objects;

/**
 * Tells whether two content items stand for the same content.
 */
public final class ContentMatcher {
    private ContentMatcher() {
    }

    public static boolean isSameContent(ContentData first, ContentData second) {
        if (first == null || second == null) {
            return false;
        }
        if (first == second) {
            return true;
        }
        // A ref id on only one side falls through to the id comparison, and a null id never
        // matches.
        if (first.refId != null && second.refId != null) {
            return first.refId.equals(second.refId) && Objects.equals(first.refType, second.refType);
        }
        return first.id != null && first.id.equals(second.id) && first.type == second.type;
    }
}
