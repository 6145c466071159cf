package app.content;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.ContentDataSource;
import com.symerex.client.connect.core.datasources.RecordingRequestType;
import com.symerex.client.rest.data.Recording;

import app.recording.paging.CachingPager;
import app.recording.paging.ContentPager;
import rx.Observable;

/**
 * A content source read from the recordings stored on the device. The request picks the rows:
 * every recording, the movie recordings, or one recording per series ({@link #getContent()}).
 */
public abstract class ContentSource extends ContentDataSource<Object> {

    /** The number of items on a page. */
    public int limit = DEFAULT_PAGE_SIZE;
    /** The pages of {@link #getContent()}, kept for the life of the source. */
    public CachingPager<Recording> pager;

    public ContentSource(ContentDataSource.Type type) {
        super(type);
    }

    /** Every recording, newest first. */
    public abstract ContentPager<Recording> queryRecordings();

    /** The recordings of TV shows. */
    public abstract ContentPager<Recording> queryTvRecordings();

    /** The recordings of movies. */
    public abstract ContentPager<Recording> queryMovieRecordings();

    /** The source's own rows, one page per call. */
    public abstract Observable<ContentData> getContent();

    @Override
    public Object newRequest() {
        return RecordingRequestType.SERIES;
    }

    @Override
    protected Observable<ContentData> fetchPage(Object request, int offset, int limit) {
        this.limit = limit;
        if (request == RecordingRequestType.INDIVIDUAL_ALL) {
            return pageOf(queryRecordings(), offset);
        }
        if (request == RecordingRequestType.INDIVIDUAL_MOVIES) {
            return pageOf(queryMovieRecordings(), offset);
        }
        return getContent();
    }

    /** The page at the offset of a fresh pager. */
    private Observable<ContentData> pageOf(ContentPager<Recording> recordings, int offset) {
        CachingPager<Recording> pages = new CachingPager<>(recordings, limit);
        return Observable.fromCallable(() -> pages.pageAt(offset))
                .flatMap(new ContentDataMapper(this));
    }
}
