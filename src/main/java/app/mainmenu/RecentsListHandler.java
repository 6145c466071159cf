package app.mainmenu;

import com.symerex.client.connect.core.datasources.ContentData;
import com.ncc.tv.platform.R;

import app.CollectionUtils;
import app.content.loader.strings.StringProvider;
import app.util.ContentDiffCallback;

import java.util.List;
import java.util.Objects;

import y.n.h.b0_2;
import y.n.h.t;

/**
 * Applies a recently watched result. An empty list removes the row, the first data fills it, and
 * later data is diffed.
 */
public final class RecentsListHandler implements l0.j0.b {
    public final MainMenuFragment fragment;

    @Override
    public final void call(Object obj) {
        MainMenuFragment fragment = this.fragment;
        List<ContentData> list = (List) obj;
        Objects.requireNonNull(fragment);
        if (list.isEmpty()) {
            fragment.clearRecents();
        } else if (fragment.recentsAdapter.c() == 0) {
            fragment.recentsAdapter.f(0, list);
            // clearRecents sets b to null, so a null here means the row was removed and must be
            // rebuilt at index 1.
            if (fragment.recentsRow.b == null) {
                fragment.recentsRow = new b0_2(new t(StringProvider.getInstance().getString(R.string.recently_watched_title_text)), fragment.recentsAdapter);
                fragment.rowsAdapter.d(1, fragment.recentsRow);
            }
            fragment.recentsHelper.updateRowState(fragment.rowsAdapter, fragment.browseFragment, false);
        } else if (CollectionUtils.hasChanges(list)) {
            fragment.recentsAdapter.k(list, new ContentDiffCallback());
        }
        // This runs after the data is applied, so a pending "recents" action sees a non-empty
        // adapter.
        fragment.handleRecentsAction();
    }

    public RecentsListHandler(MainMenuFragment fragment) {
        this.fragment = fragment;
    }
}
