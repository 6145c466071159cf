/*
 * Appends a newly loaded page of items to the paginator and splits them into rows of columnCount
 * items. Those rows are inserted after the first rowOffset rows, and the paginator is then asked
 * to prefetch more.
 */
package app.browse.all;

import java.util.List;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ListRow;

public final class ContentPageLoader implements rx.functions.Action1 {


    public final ContentPaginator row;

    public ContentPageLoader(ContentPaginator row) {
        super();
        this.row = row;
    }

    @Override
    public final void call(Object list) {
        ContentPaginator paginator = this.row;
        List contents = (List) list;

        paginator.items.addAll(contents);
        int columnCount = BrowseBaseFragment.columnCount;
        // Every row past the offset counts as a page row already shown, so this is the index of
        // the next page to build.
        int currentPageCount = paginator.rowAdapter.size() - paginator.rowOffset;
        int items = paginator.items.size();
        // Without more data the last, partly filled page is shown as well
        if (!paginator.dataSource.hasMoreData()) {
            // Example: columnCount 5, 12 items and no more data gives 12 + 4 = 16 and 16 / 5 = 3
            // pages, so the last two items get their own row; with more data coming, 12 / 5 = 2
            // and those two wait for the next load.
            items += columnCount - 1;
        }

        // end page index
        int endPageCount = items / columnCount;

        // start page index
        int startPageCount = currentPageCount;
        if (currentPageCount < endPageCount) {
            while (true) {
                ArrayObjectAdapter shelfAdapter = new ArrayObjectAdapter(paginator.viewHolderProvider);
                int start = currentPageCount * columnCount;
                // The end is clamped to the list size so a final partial page does not run past
                // it.
                int end = Math.min(paginator.items.size(), (currentPageCount + 1) * columnCount);
                shelfAdapter.addAll(0, paginator.items.subList(start, end));
                int currentPage = startPageCount;
                // Inserts at the current page index (after the filter row), so pages are appended
                // in order.
                paginator.rowAdapter.add(paginator.rowOffset + currentPage, new ListRow(shelfAdapter));
                startPageCount = currentPageCount + 1;

                if (++currentPageCount >= endPageCount) {
                    break;
                }
                currentPageCount = startPageCount;
            }
        }
        paginator.prefetchInBackground();
    }
}
