/*
 * Turns one fetched page of content into a stream of its items, for use as an RxJava mapping
 * function, and records on the owning data source whether more pages remain. The data source's
 * hasMore flag is shared state. Each call overwrites it from the page, so the most recent page
 * mapped decides it.
 */
package app.content;

import com.symerex.client.connect.core.datasources.ContentDataSource;

import java.util.Objects;

import app.content.response.ResultList;
import app.common.CollectionUtils;
import rx.Observable;
import rx.functions.Func1;

import rx.internal.operators.EmptyObservableHolder;

public final class ContentPageMapper implements Func1 {
    public final ContentSourceOwner dataSource;

    public ContentPageMapper(ContentSourceOwner contentDataSource) {
        this.dataSource = contentDataSource;
    }

    @Override // rx.functions.Func1
    public final Object call(Object o) {
        ContentDataSource contentDataSource = this.dataSource;
        ResultList resultList = (ResultList) o;
        Objects.requireNonNull(contentDataSource);
        contentDataSource.hasMore = resultList.hasMore;
        Observable observable;
        // An empty page ends paging and emits nothing
        if (CollectionUtils.isNullOrEmpty(resultList.items)) {
            // This overrides the flag just copied from the page, so a page that reports hasMore
            // but carries no items still stops paging.
            contentDataSource.hasMore = false;
            observable = EmptyObservableHolder.instance();
        } else {
            observable = Observable.from(resultList.items);
        }
        return observable;
    }
}
