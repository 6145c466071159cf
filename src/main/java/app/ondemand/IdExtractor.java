package app.ondemand;

import com.symerex.client.connect.core.datasources.ContentData;

/**
 * Takes a ContentData and returns the Content Id.
 */
public final class IdExtractor implements rx.functions.Func1 {

    public static final IdExtractor INSTANCE = new IdExtractor();

    @Override
    public final Object call(final Object o) {
        // Only the id is kept; a null element throws NullPointerException.
        return ((ContentData) o).id;
    }
}
