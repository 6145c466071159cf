package app.ui.flow;

import com.symerex.client.connect.core.ui.CustomSwipeViewPager;

/**
 * A screen made of pages in a pager; a dismissed error takes it back to its first page.
 */
public abstract class PagedScreenHost extends BaseAppFragment {
    public CustomSwipeViewPager pager;
}
