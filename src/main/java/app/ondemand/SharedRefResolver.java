/*
 * Turns a content item into a Single of its detailed form. A shared_ref item without children is
 * fetched from the shared ref details source, and any other item is passed through unchanged.
 */
package app.ondemand;

import app.recents.ChannelRouter;
import app.client.core.common.feature.content.SharedRefDetailsRequest;
import app.common.CollectionUtils;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.ContentDataSource;

/**
 * Loads the details of a shared reference that has no items yet.
 */
public final class SharedRefResolver implements rx.functions.Func1 {

    public static final SharedRefResolver INSTANCE
            = new SharedRefResolver();

    @Override
    public final Object call(final Object o) {
        final ContentData content = (ContentData) o;
        final String tag = SeriesLoader.TAG;
        final rx.Single response;

        // The refType comparison is case-sensitive, and an item that already has children skips
        // the fetch.
        if (!"shared_ref"
                .equals(content.refType)
                || !CollectionUtils.isEmpty(content.getChildren())) {
            response = rx.Single.just(content);
        } else {
            final SharedRefDetailsRequest detailRequest =
                    new SharedRefDetailsRequest(content.id);
            // toSingle needs the fetch to emit exactly one item; an empty stream or more than one
            // item fails the Single.
            response = ChannelRouter.getDataSource(
                    ContentDataSource.Type.SHARED_REF_DETAILS)
                               .fetch(detailRequest)
                               .toSingle();
        }

        return response;
    }
}
