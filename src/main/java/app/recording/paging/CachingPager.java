package app.recording.paging;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps the pages read from another pager, so a page asked for again (the first page when a row is
 * shown again) comes from memory.
 */
public class CachingPager<T> extends ContentPager<T> {

    public final ContentPager<T> source;
    /** The number of items on a full page. */
    public final int pageSize;
    public final List<List<T>> pages = new ArrayList<>();
    private int nextIndex;

    public CachingPager(ContentPager<T> source, int pageSize) {
        this.source = source;
        this.pageSize = pageSize;
    }

    /** The page at the index (0 for the first), read from the source the first time. */
    public List<T> page(int index) {
        while (pages.size() <= index && source.hasMore()) {
            List<T> next = source.nextPage();
            if (next.isEmpty()) {
                break;
            }
            pages.add(next);
        }
        if (index < pages.size()) {
            return pages.get(index);
        }
        hasMore = false;
        return Collections.emptyList();
    }

    /** The page that starts at the item offset. */
    public List<T> pageAt(int offset) {
        return page(pageSize > 0 ? offset / pageSize : 0);
    }

    @Override
    public List<T> nextPage() {
        return page(nextIndex++);
    }
}
