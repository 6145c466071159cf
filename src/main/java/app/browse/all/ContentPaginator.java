package app.browse.all;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.ContentDataSource;

import app.core.content.loader.Paginator;
import app.epg.LoadingListener;

import java.util.List;

import l0.q;
import l0.r;

import y.n.h.m0_2;

public class ContentPaginator extends Paginator {
    public ContentDataSource<?> dataSource;
    public LoadingListener presenter;
    public Object loadArgs;
    public y.n.h.b rowAdapter;
    public List<ContentData> items;
    public m0_2 viewHolderProvider;

    /**
     * items is kept by reference, so getItemCount reflects whatever the caller adds to the same
     * list.
     */
    public ContentPaginator(ContentDataSource dataSource,
                            Object args,
                            y.n.h.b rowAdapter,
                            LoadingListener presenter,
                            List<ContentData> items,
                            m0_2 viewHolderProvider) {
        this.dataSource = dataSource;
        this.loadArgs = args;
        this.rowAdapter = rowAdapter;
        this.presenter = presenter;
        this.items = items;
        this.viewHolderProvider = viewHolderProvider;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public l0.i createLoadObservable() {
        if (dataSource != null) {
            LoadDataCallable loadDataCallable = new LoadDataCallable(this);
            return l0.i.f(new q(loadDataCallable));
        } else {
            return l0.i.c();
        }
    }

    @Override
    public boolean shouldLoadMore(Integer position) {
        // Example: 100 items and 4 columns triggers a load at position 80 or later, within the
        // last 5 rows. Before any layout, columnCount is 0, so only a negative position loads.
        return position < 0 || position >= items.size() - 5 * BrowseBaseFragment.columnCount;
    }

    /**
     * The work is built from PrefetchStopAction and subscribed here without any result handling.
     */
    public final void prefetchInBackground() {
        l0.i.f(new r(new PrefetchStopAction(this)))
                .B(l0.i0.b.a.a())
                .x();
    }
}
