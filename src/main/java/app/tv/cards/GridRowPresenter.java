/*
 * Presents Leanback list rows as horizontal grids with configurable spacing, initial selection,
 * side margins and an optional shared recycled view pool, and places an inline container view
 * behind each row's grid. The -1 and 0 defaults mean fall back to a dimension resource, or leave
 * the setting untouched at bind time. createRowViewHolder turns the base holder into a
 * GridRowViewHolder, whose constructor reads negativeTopPadding, so that field must be set before
 * rows are created.
 */
package app.tv.cards;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.leanback.widget.HorizontalGridView;
import androidx.recyclerview.widget.RecyclerView;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.inline.SimpleInlineContainer;
import com.ncc.tv.platform.R;

import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.RowPresenter;
import app.tv.cards.GridRowPresenter.GridRowViewHolder;

public class GridRowPresenter extends ListRowPresenter {

    /**
     * The -1 defaults mean keep the grid's own selection and use the spacing dimension resource
     * instead.
     */
    public int selectedPosition = -1;
    public int horizontalSpacing = -1;
    public int startMargin;
    public int endMargin = 0;
    public int columnCount = 6;
    public RecyclerView.RecycledViewPool recycledViewPool;
    /**
     * Holds a resource id, not pixels, and is passed unchanged to setNegativeTopMargin.
     */
    public int negativeTopPadding = R.dimen.tv_inline_negative_top_padding;

    @SuppressWarnings("unused")
    public GridRowPresenter() {
    }

    /**
     * Every grid this presenter creates shares the given pool; the other constructors leave it
     * null, so each grid keeps its own pool.
     */
    public GridRowPresenter(RecyclerView.RecycledViewPool pool) {
        this.recycledViewPool = pool;
    }

    public GridRowPresenter(int focusZoomFactor) {
        super(focusZoomFactor, false);
    }

    @SuppressWarnings("SameParameterValue")
    public GridRowPresenter(int focusZoomFactor, boolean useFocusDimmer) {
        super(focusZoomFactor, useFocusDimmer);
    }

    @SuppressWarnings("SameParameterValue")
    public GridRowPresenter(int focusZoomFactor, boolean useFocusDimmer, int horizontalSpacing, int selectedPosition) {
        super(focusZoomFactor, useFocusDimmer);
        this.horizontalSpacing = horizontalSpacing;
        this.selectedPosition = selectedPosition;
    }

    @Override
    public RowPresenter.ViewHolder createRowViewHolder(ViewGroup parent) {
        ListRowPresenter.ViewHolder base = (ListRowPresenter.ViewHolder) (super.createRowViewHolder(parent));
        // the first card keeps room to grow when it takes the focus
        HorizontalGridView grid = base.getGridView();
        // Only the start padding changes, set to the item margin; top, end and bottom padding keep
        // their current values.
        grid.setPaddingRelative(parent.getResources().getDimensionPixelSize(R.dimen.tv_horizontal_gridview_item_margin),
                grid.getPaddingTop(), grid.getPaddingEnd(), grid.getPaddingBottom());
        // The new holder reuses the base holder's view and grid; the base holder itself is not
        // returned.
        return new GridRowViewHolder(base.view, base.getGridView(), base.getListRowPresenter(), recycledViewPool);
    }

    @Override
    public int getRecycledPoolSize(Presenter presenter) {
        // Every presenter gets the same pool size, 6 by default.
        return columnCount;
    }

    @Override
    public void onBindRowViewHolder(RowPresenter.ViewHolder vh, Object item) {
        super.onBindRowViewHolder(vh, item);

        // Header focusability is set again on every bind from the isEnabled result.
        if (vh.getHeaderViewHolder() != null && vh.getHeaderViewHolder().view != null) {
            if (AppManager.models.getDownloadQueue().isEnabled()) {
                vh.getHeaderViewHolder().view.setFocusable(true);
            } else {
                vh.getHeaderViewHolder().view.setFocusable(false);
            }
        }

        ListRowPresenter.ViewHolder ghvh = (ListRowPresenter.ViewHolder) vh;
        HorizontalGridView gridView = ghvh.getGridView();
        if (horizontalSpacing >= 0) {
            gridView.setHorizontalSpacing(horizontalSpacing);
        } else {
            gridView.setHorizontalSpacing(gridView.getResources().getDimensionPixelSize(
                    R.dimen.tv_horizontal_gridview_item_margin));
        }

        if (selectedPosition >= 0) {
            gridView.setSelectedPosition(selectedPosition);
        }

        if (startMargin > 0) {
            // The cast requires the row view to have LinearLayout params; endMargin is applied
            // only when startMargin is positive.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ghvh.view.getLayoutParams();
            params.setMargins(startMargin, 0, endMargin, 0);
            ghvh.view.setLayoutParams(params);
        }
    }

    public class GridRowViewHolder extends ListRowPresenter.ViewHolder {
        public SimpleInlineContainer inlineContainer;

        public GridRowViewHolder(View rootView,
                          HorizontalGridView vgv, ListRowPresenter p, RecyclerView.RecycledViewPool recycledViewPool) {
            super(rootView, vgv, p);

            inlineContainer = new SimpleInlineContainer(rootView.getContext());
            // A negative Z draws the container beneath the row's other children.
            inlineContainer.getView().setZ(-1);
            ((ViewGroup) rootView).addView(inlineContainer.getView());
            inlineContainer.setNegativeTopMargin(negativeTopPadding);

            // A null pool leaves the grid with its own pool.
            if (recycledViewPool != null) {
                vgv.setRecycledViewPool(recycledViewPool);
            }

        }
    }
}
