/*
 * Handles clicks on program tiles in catchup rows. It remembers the clicked position, opens the
 * inline view in the row's own container and records navigation and content info for logging.
 * Clicks on items that are not ContentData are ignored.
 */
package e.a.a.a.a.catchup;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.log.event.EventConstants;
import com.symerex.client.connect.core.log.event.payload.NavigationInfo;

import app.logging.Logger2;

import androidx.leanback.widget.BaseOnItemViewClickedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;

public final class ItemClickListener implements BaseOnItemViewClickedListener {
    public final CatchupFragment fragment;

    @Override
    public final void onItemClicked(Presenter.ViewHolder viewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Object rowObject) {
        CatchupFragment fragment = this.fragment;
        Row row = (Row) rowObject;
        if (item instanceof ContentData) {
            ContentData data = (ContentData) item;
            Logger2.getInstance().log(CatchupFragment.TAG, EventConstants.LogLevel.VERBOSE, "view clicked item == {} ", new Object[]{item});
            // This cast assumes every row here is drawn by CatchupRowPresenter.
            CatchupRowPresenter.CatchupViewHolder catchupViewHolder = (CatchupRowPresenter.CatchupViewHolder) rowViewHolder;
            // Stored so ResultAppender and the position tasks can restore this selection after new
            // pages arrive; -1 means no selection is pending.
            fragment.pendingSelection = catchupViewHolder.getSelectedPosition();
            fragment.inlineManager.showInline(catchupViewHolder.inlineContainer, data, viewHolder.view);
            NavigationInfo navigationInfo = Logger2.getInstance().navigationInfo;
            // Position of the clicked row among the fragment's rows, logged as the selected index.
            int indexOf = fragment.entriesAdapter.indexOf(row);
            // Reset first so fields from an earlier selection do not carry over into this one.
            navigationInfo.resetNavigationInfo();
            navigationInfo.SelectedIndex = String.valueOf(indexOf);
            navigationInfo.TileType = NavigationInfo.getTileType(data);
            navigationInfo.TileName = data.title;
            navigationInfo.CatalogSection = "guide";
            Logger2.getInstance().contentInfo.fillTileSelectedContentInfo(data);
        }
    }

    public ItemClickListener(CatchupFragment fragment) {
        this.fragment = fragment;
    }
}
