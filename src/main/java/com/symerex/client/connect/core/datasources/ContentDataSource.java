package com.symerex.client.connect.core.datasources;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;

/**
 * A source of content rows (live programmes, recommendations, recordings, search results ...)
 * loaded page by page. R is the request type the source takes; {@link #getDefaultRequest()} gives
 * the request used when a screen has none. Subclasses fetch one page in {@link #fetchPage}.
 */
public abstract class ContentDataSource<R> {

    /** The kinds of sources the screens ask {@code ChannelRouter.getDataSource} for. */
    public enum Type {
        LIVE,
        SPORTS_ON_NOW,
        MOVIES_ON_NOW,
        NEWS_ON_NOW,
        NETWORK,
        EPISODE,
        SHARED_REF_DETAILS,
        FULL_SEARCH_QUERY,
        PROFILE_RECOMMENDATION,
        POPULARITY_RECOMMENDATION,
        RELATED_TO_RECENTS,
        RECENTLY_WATCHED,
        RECENTLY_RECORDED,
        OFFER
    }

    public static final int DEFAULT_PAGE_SIZE = 20;

    public final Type type;
    /** Whether another page may follow the ones loaded so far. */
    public boolean hasMore = true;
    public boolean isLoading;
    public int pageSize = DEFAULT_PAGE_SIZE;
    /** Number of items loaded so far: the offset of the next page. */
    public int offset;

    public ContentDataSource(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }

    private R defaultRequest;

    /** Builds a new request with the source's defaults. */
    public abstract R newRequest();

    /** The request used when the screen gives none; the same object on every call. */
    public R getDefaultRequest() {
        if (defaultRequest == null) {
            defaultRequest = newRequest();
        }
        return defaultRequest;
    }

    /** Loads the page of at most limit items that starts at offset. */
    protected abstract Observable<ContentData> fetchPage(R request, int offset, int limit);

    /** Whether the source needs a logged-in user. */
    public boolean requiresAuthentication() {
        return false;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public boolean hasMore() {
        return hasMore;
    }

    public boolean hasMoreData() {
        return hasMore;
    }

    public boolean hasMorePages() {
        return hasMore;
    }

    /** Starts over and loads the first page. A null request uses the default request. */
    public Observable<ContentData> load(Object request) {
        offset = 0;
        hasMore = true;
        return loadNextPage(request);
    }

    /** Loads everything the section shows: the first page. */
    public Observable<ContentData> fetch(Object request) {
        return load(request);
    }

    public Observable<ContentData> loadPage(Object request) {
        return loadNextPage(request);
    }

    /** Loads the page after the ones loaded so far; an empty page ends the paging. */
    @SuppressWarnings("unchecked")
    public Observable<ContentData> loadNextPage(Object request) {
        final R req = request != null ? (R) request : getDefaultRequest();
        final int[] count = new int[1];
        return Observable.defer(() -> {
            isLoading = true;
            count[0] = 0;
            return fetchPage(req, offset, pageSize);
        }).doOnNext(new Action1<ContentData>() {
            @Override
            public void call(ContentData contentData) {
                if (contentData.sourceType == null) {
                    contentData.sourceType = type;
                }
                count[0]++;
            }
        }).doOnCompleted(new Action0() {
            @Override
            public void call() {
                offset += count[0];
                if (count[0] == 0) {
                    hasMore = false;
                }
                isLoading = false;
            }
        }).doOnError(new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                isLoading = false;
            }
        });
    }
}
