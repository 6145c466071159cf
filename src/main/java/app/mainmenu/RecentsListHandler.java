/*
 * Applies a loaded recents list to the main menu. An empty list clears the row, a first list fills
 * the empty adapter and reinserts the row if it was cleared, and a later list is diffed in only
 * when CollectionUtils reports changes. Each call then gives a pending "recents" flow action its
 * chance to run.
 */
package app.mainmenu;

import com.symerex.client.connect.core.datasources.ContentData;
import com.ncc.tv.platform.R;

import app.common.CollectionUtils;
import app.content.loader.strings.StringProvider;
import app.util.ContentDiffCallback;

import java.util.List;
import java.util.Objects;

import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;

public final class RecentsListHandler implements rx.functions.Action1 {
    public final MainMenuFragment fragment;

    @Override
    public final void call(Object obj) {
        MainMenuFragment fragment = this.fragment;
        List<ContentData> list = (List) obj;
        Objects.requireNonNull(fragment);
        if (list.isEmpty()) {
            fragment.clearRecents();
        } else if (fragment.recentsAdapter.size() == 0) {
            fragment.recentsAdapter.addAll(0, list);
            // A null header means clearRecents removed the row, so a new row is built and inserted
            // at index 1.
            if (fragment.recentsRow.getHeaderItem() == null) {
                fragment.recentsRow = new ListRow(new HeaderItem(StringProvider.getInstance().getString(R.string.recently_watched_title_text)), fragment.recentsAdapter);
                fragment.rowsAdapter.add(1, fragment.recentsRow);
            }
            fragment.recentsHelper.updateRowState(fragment.rowsAdapter, fragment.browseFragment, false);
        } else if (CollectionUtils.hasChanges(list)) {
            fragment.recentsAdapter.setItems(list, new ContentDiffCallback());
        }
        // Runs after the cards are in place, so a "recents" action can see a non-empty adapter and
        // move to the row.
        fragment.handleRecentsAction();
    }

    public RecentsListHandler(MainMenuFragment fragment) {
        this.fragment = fragment;
    }
}
