package app.tv.cards;

import app.core.filters.FilterItem;
import app.core.filters.FilterManager;

import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.RowPresenter;

/**
 * Presents the filter row above a browse grid: a row of filter buttons without a header.
 */
public class BrowseAllRowPresenter extends ListRowPresenter {
    public final FilterManager filterManager;
    public FilterRowPresenter filterPresenter;

    public BrowseAllRowPresenter(FilterManager filterManager) {
        super(0, false);
        this.filterManager = filterManager;
        setHeaderPresenter(null);
        setShadowEnabled(false);
    }

    /**
     * The grid gives each row it attaches the item-click listener of its cards, which leaves
     * filter items alone (and replaces the click listener the filter buttons are bound with):
     * on this row a click selects the filter.
     */
    @Override
    protected void onRowViewAttachedToWindow(RowPresenter.ViewHolder vh) {
        super.onRowViewAttachedToWindow(vh);
        vh.setOnItemViewClickedListener((itemViewHolder, item, rowViewHolder, row) -> {
            if (item instanceof FilterItem) {
                filterManager.select((FilterItem) item);
            }
        });
    }
}
