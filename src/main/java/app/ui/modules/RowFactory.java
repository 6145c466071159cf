/*
 * Builds one leanback row from a loaded content list, picking a card presenter from the list's
 * layout and capping the number of items by configuration. Presenters come from presenterFor,
 * which keeps one ContentCardPresenter per view type, so all rows built by one factory share them.
 * Featured rows are returned as ContentRowPresenter and all other rows as plain ListRow.
 */
package app.ui.modules;

import android.util.SparseArray;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.ncc.tv.platform.R;

import app.recents.ChannelRouter;
import app.content.loader.ConfigurationManager;
import app.client.tv.main.core.content.modules.ContentListLoader;
import app.content.loader.dictionary.Dictionary;
import app.tv.cards.ContentCardPresenter;
import app.tv.cards.ContentRowPresenter;
import app.client.connect.platform.tv.cards.PresenterOptions;
import app.tv.input.KeyHandler;
import app.epg.EpgUtils;

import java.util.List;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.SinglePresenterSelector;

/**
 * RowFactory assists with the inflation of rows, creating the appropriate adapters to be used
 * under each row
 */
public class RowFactory {

    /**
     * Keyed by presenter type. Entries are never removed, so the first KeyHandler given for a type
     * stays with that type.
     */
    public SparseArray<ContentCardPresenter> rowCache = new SparseArray<>();

    public ListRow buildRow(ContentListLoader gridRow, KeyHandler keyHandler) {

        List<ContentData> contentList = gridRow.items;
        String title = gridRow.title;
        int contentViewType = EpgUtils.layoutToViewType(gridRow.layout);
        // View type 2 is the featured presentation that is also switched to below.
        boolean isFeatured = (contentViewType == 2);
        ArrayObjectAdapter gridItemAdapter = new ArrayObjectAdapter(presenterFor(contentViewType, keyHandler));
        // The featured-row cap applies to every row type built here.
        int maxItems = ((ConfigurationManager) AppManager.configurationManager).getConfiguration().getInt("max_items_in_featured_row");
        for (ContentData content : contentList) {
            // a row with a poster image switches to the featured presentation
            if (!isFeatured && contentViewType == 0 && ChannelRouter.findImage("poster", content) != null) {
                gridItemAdapter.setPresenterSelector(new SinglePresenterSelector(presenterFor(2, keyHandler)));
                isFeatured = true;
            }
            gridItemAdapter.add(content);
            // Checked after each add, so at least one item is added even when the cap is 0 or
            // less. For example, 12 items with a cap of 10 add 10 items and then stop.
            if (gridItemAdapter.size() >= maxItems) {
                break;
            }
        }
        // Compares the full list size. With 12 items and a cap of 10 the row overflows, and if
        // showSeeMore is set, a see-more item becomes the 11th entry.
        boolean overFlowingRow = contentList.size() > maxItems;
        if (gridRow.showSeeMore && overFlowingRow) {
            ContentData seeMoreData = ChannelRouter.createSeeMoreItem(Dictionary.getInstance().getString(R.string.module_see_more_title), "See More");
            gridItemAdapter.add(gridItemAdapter.size(), seeMoreData);
        }

        // Every header gets id 0, and rows without a header get null.
        HeaderItem header = gridRow.hasHeader ? new HeaderItem(0L, title) : null;
        return isFeatured ? new ContentRowPresenter(header, gridItemAdapter) : new ListRow(header, gridItemAdapter);
    }

    /**
     * Creates the presenter on the first request for a type and returns the cached one afterwards,
     * ignoring any later keyHandler.
     */
    public final ContentCardPresenter presenterFor(int presenterType, KeyHandler keyHandler) {
        if (rowCache.get(presenterType) == null) {
            PresenterOptions options = new PresenterOptions(presenterType);
            options.setKeyHandler(keyHandler);
            ContentCardPresenter presenter = new ContentCardPresenter(options);
            rowCache.put(presenterType, presenter);
        }
        return rowCache.get(presenterType);
    }
}
