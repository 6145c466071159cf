/*
 * Shows a catch-up tile's metadata container while the tile has focus. When focus is lost, it
 * restores the owning presenter's visibility setting.
 */
package app.tv.catchup;

import android.view.View;

import java.util.Objects;

public final class FocusVisibilityListener implements View.OnFocusChangeListener {
    public final CatchupTilePresenter presenter;
    public final CatchupTilePresenter.CatchupViewHolder viewHolder;

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        CatchupTilePresenter catchupTilePresenter = this.presenter;
        CatchupTilePresenter.CatchupViewHolder catchupViewHolder = this.viewHolder;
        Objects.requireNonNull(catchupTilePresenter);
        // Focus gives 0 (View.VISIBLE). Losing focus reads presenter.visibility at that moment, so
        // with the default 8 the metadata is hidden again.
        catchupViewHolder.metadataContainer.setVisibility(hasFocus ? 0 : catchupTilePresenter.visibility);
    }

    public FocusVisibilityListener(CatchupTilePresenter catchupTilePresenter, CatchupTilePresenter.CatchupViewHolder catchupViewHolder) {
        this.presenter = catchupTilePresenter;
        this.viewHolder = catchupViewHolder;
    }
}
