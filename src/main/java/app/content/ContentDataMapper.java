/*
 * Feeds ContentSource's fresh pager pages to a flatMap: each page is emitted recording by
 * recording, and each recording becomes one content row via ChannelRouter.fromIndividualRecording.
 */
package app.content;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.rest.data.Recording;

import java.util.List;

import app.recents.ChannelRouter;
import rx.Observable;
import rx.functions.Func1;

/**
 * Turns a page of recordings into the content rows of the source.
 */
public final class ContentDataMapper implements Func1<List<Recording>, Observable<ContentData>> {

    public final ContentSource source;

    public ContentDataMapper(ContentSource source) {
        this.source = source;
    }

    @Override
    public Observable<ContentData> call(List<Recording> recordings) {
        // Rows keep the page's order; an empty page completes with no rows.
        return Observable.from(recordings).map(ChannelRouter::fromIndividualRecording);
    }
}
