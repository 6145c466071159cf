package app.recording.paging;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Pages through another pager keeping only the items {@link #isFirstOfSeries} accepts: each page
 * holds up to maxItems accepted items, read from as many source pages as that takes.
 */
public class PagerBase<T> extends ContentPager<T> {

    public final ContentPager<T> source;
    public final int maxItems;
    /** Items of the last source page read that did not fit on the page returned. */
    private final LinkedList<T> pending = new LinkedList<>();

    public PagerBase(ContentPager<T> source, int maxItems) {
        this.source = source;
        this.maxItems = maxItems;
    }

    /** Whether the item goes on a page; every item does unless a subclass filters. */
    public boolean isFirstOfSeries(Object item) {
        return true;
    }

    @Override
    public List<T> nextPage() {
        List<T> page = new ArrayList<>();
        while (page.size() < maxItems) {
            if (pending.isEmpty()) {
                if (!source.hasMore()) {
                    break;
                }
                List<T> next = source.nextPage();
                if (next.isEmpty()) {
                    break;
                }
                pending.addAll(next);
            }
            T item = pending.removeFirst();
            if (isFirstOfSeries(item)) {
                page.add(item);
            }
        }
        if (page.size() < maxItems) {
            hasMore = false;
        }
        return page;
    }
}
