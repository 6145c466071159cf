/*
 * A section backed by a ContentDataSource and a request object. Its load fetches through
 * AuthCheckCall and stores the result through DataSourceItemsSetter.
 */
package app.sections.aggregator;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.ContentDataSource;

import java.util.List;

import rx.Completable;
import rx.Observable;

public class DataSourceSection implements Section {
    public static final String TAG = "f";
    public Observable<List<ContentData>> cachedItems;
    public final ContentDataSource<?> dataSource;
    public List<ContentData> items;
    public Object param;
    public String sectionId;
    public String sourceName;

    public DataSourceSection(ContentDataSource<?> contentDataSource, Object obj) {
        this.dataSource = contentDataSource;
        this.param = obj;
    }

    @Override
    public String toString() {
        return "Data Source = " + this.dataSource.getClass().getSimpleName();
    }

    @Override
    public Completable load() {
        // The pipeline is built once and cached, so the fetch runs on the first subscription.
        // Later loads replay that result, failures included, until cachedItems is set back to
        // null. param is read at that first subscription, not when load is called.
        if (this.cachedItems == null) {
            this.cachedItems = Observable.defer(new AuthCheckCall(this)).toList().doOnNext(new DataSourceItemsSetter(this)).cache();
        }
        return this.cachedItems.toCompletable();
    }
}
