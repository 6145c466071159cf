package app.tv.cards;

import app.core.filters.FilterManager;

import androidx.leanback.widget.ListRowPresenter;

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
}
