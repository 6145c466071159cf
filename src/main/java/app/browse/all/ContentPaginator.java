/*
 * Pages more content into the browse grid through the Paginator base class, holding the data
 * source, load arguments, rows adapter, loading listener and the list of loaded items.
 * shouldLoadMore asks for another page once a position gets close to the end of the loaded items,
 * measured in grid rows using BrowseBaseFragment.columnCount. createLoadObservable wraps the
 * actual load in a deferred Completable.
 */
package app.browse.all;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.ContentDataSource;

import app.core.content.loader.Paginator;
import app.epg.LoadingListener;

import java.util.List;

import rx.Completable;
import rx.android.schedulers.AndroidSchedulers;

import androidx.leanback.widget.Presenter;

public class ContentPaginator extends Paginator {
    public ContentDataSource<?> dataSource;
    public LoadingListener presenter;
    public Object loadArgs;
    public androidx.leanback.widget.ArrayObjectAdapter rowAdapter;
    public List<ContentData> items;
    public Presenter viewHolderProvider;
    /** The rows above the pages (the filter row), which the page numbers leave out. */
    public int rowOffset;

    public ContentPaginator(ContentDataSource dataSource,
                            Object args,
                            androidx.leanback.widget.ArrayObjectAdapter rowAdapter,
                            LoadingListener presenter,
                            List<ContentData> items,
                            Presenter viewHolderProvider) {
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
    public Completable createLoadObservable() {
        // Defer calls LoadDataCallable only when the Completable is subscribed, once per
        // subscription. With no data source, the result completes at once without loading.
        if (dataSource != null) {
            LoadDataCallable loadDataCallable = new LoadDataCallable(this);
            return Completable.defer(loadDataCallable);
        } else {
            return Completable.complete();
        }
    }

    @Override
    public boolean shouldLoadMore(Integer position) {
        // Example: 100 items and 8 columns give a threshold of 100 - 40 = 60, so positions 60 and
        // up, and any negative position, ask for more. Before any layout, columnCount is 0 and the
        // threshold is the item count itself.
        return position < 0 || position >= items.size() - 5 * BrowseBaseFragment.columnCount;
    }

    public final void prefetchInBackground() {
        // PrefetchStopAction runs on the Android main thread when subscribed. The subscription is
        // started here with no result or error callbacks.
        Completable.fromAction(new PrefetchStopAction(this))
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }
}
