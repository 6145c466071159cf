package app.content;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.ContentDataSource;

import app.content.response.ResultList;
import rx.Observable;

/**
 * A content source whose server answers with pages of results ({@link ResultList}): the items of
 * each page become its rows, and the page tells whether another follows.
 */
public abstract class ContentSourceOwner<R> extends ContentDataSource<R> {

    public ContentSourceOwner(ContentDataSource.Type type) {
        super(type);
    }

    /** The rows of the pages. */
    @SuppressWarnings("unchecked")
    public Observable<ContentData> itemsOf(Observable<ResultList> pages) {
        return pages.concatMap(new ContentPageMapper(this));
    }
}
