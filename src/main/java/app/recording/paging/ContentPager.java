package app.recording.paging;

import java.util.List;

/**
 * Reads a list (of recordings) page by page, in order. {@link #hasMore} turns false once a page
 * came back short or empty.
 */
public abstract class ContentPager<T> {

    public boolean hasMore = true;

    /** The next page; empty when there is nothing more. */
    public abstract List<T> nextPage();

    public boolean hasMore() {
        return hasMore;
    }
}
