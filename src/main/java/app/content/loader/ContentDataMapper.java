/*
 * Maps a loaded result list to its first item as ContentData, as an Rx map step; refId and refType
 * appear only in the error text.
 */
package app.content.loader;

import app.common.CollectionUtils;
import app.content.response.ResultList;

import com.symerex.client.connect.core.datasources.ContentData;

import rx.functions.Func1;

public final class ContentDataMapper implements Func1<ResultList, ContentData> {

    private final String refId;

    private final String refType;

    public ContentDataMapper(String refId, String refType) {
        this.refId = refId;
        this.refType = refType;
    }

    @Override
    public ContentData call(ResultList resultList) {
        // An empty list throws IllegalStateException, which an Rx map passes to the subscriber's
        // error path; the first item is cast without a check, so an item of another type throws
        // ClassCastException.
        if (CollectionUtils.isNotEmpty(resultList.items)) {
            return (ContentData) resultList.items.get(0);
        } else {
            throw new IllegalStateException("Could not load content for refId = " + refId + "refType" + refType);
        }
    }
}
