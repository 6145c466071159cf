package e.a.a.a.a.catchup;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.log.event.EventConstants;
import com.symerex.client.connect.core.log.event.payload.NavigationInfo;

import app.logging.Logger2;

import y.n.h.h0_2;
import y.n.h.m0_2;
import y.n.h.q0;
import y.n.h.s0;

public final class ItemClickListener implements h0_2 {
    public final CatchupFragment fragment;

    @Override
    public final void f0(m0_2.a viewHolder, Object item, s0.b rowViewHolder, Object rowObject) {
        CatchupFragment fragment = this.fragment;
        // The cast runs before the type check, so rowObject must be a q0 on every click, even for
        // items that are ignored.
        q0 row = (q0) rowObject;
        // Only ContentData items are handled; other clicked items do nothing.
        if (item instanceof ContentData) {
            ContentData data = (ContentData) item;
            Logger2.getInstance().log(CatchupFragment.TAG, EventConstants.LogLevel.VERBOSE, "view clicked item == {} ", new Object[]{item});
            CatchupRowPresenter.CatchupViewHolder catchupViewHolder = (CatchupRowPresenter.CatchupViewHolder) rowViewHolder;
            fragment.pendingSelection = catchupViewHolder.u();
            fragment.inlineManager.showInline(catchupViewHolder.inlineContainer, data, viewHolder.a_4);
            NavigationInfo navigationInfo = Logger2.getInstance().navigationInfo;
            // indexOf gives -1 when the row is not in the adapter, and then "-1" is logged as the
            // index.
            int indexOf = fragment.entriesAdapter.c_3.indexOf(row);
            // Reset first so fields from an earlier selection do not carry over.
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
