/*
 * Sets the alpha of the row view at grid position 1: full opacity when visible is true, 0.5
 * otherwise. Nothing changes when that row is not bound or carries no row.
 */
package app.mainmenu;

import app.content.loader.SearchUtils;
import app.ui.details.GridFragment;

import androidx.leanback.widget.RowPresenter;

public final class RowFadeRunnable implements Runnable {
    public final GridFragment browseFragment;
    public final boolean visible;

    @Override
    public final void run() {
        GridFragment gridFragment = this.browseFragment;
        boolean z = this.visible;
        RowPresenter.ViewHolder rowViewHolder = gridFragment.findRowViewHolderByPosition(1);
        if (!(rowViewHolder == null || rowViewHolder.getRow() == null)) {
            SearchUtils.setViewAlpha(rowViewHolder.view, z ? 1.0f : 0.5f);
        }
    }

    public RowFadeRunnable(GridFragment gridFragment, boolean z) {
        this.browseFragment = gridFragment;
        this.visible = z;
    }
}
