/*
 * Maps each content item to an observable of items for AggregatorSection's load, fetching details
 * for shared references that lack them.
 */
package app.sections.aggregator;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.ContentDataSource;

import app.common.CollectionUtils;
import app.content.SharedRefRequest;
import app.di.AppComponent;
import app.recents.ChannelRouter;

import rx.internal.util.ScalarSynchronousObservable;

import rx.functions.Func1;

public final class SharedRefMapper implements Func1 {
    /**
     * Holds no state, so one shared instance serves every load.
     */
    public static final SharedRefMapper INSTANCE = new SharedRefMapper();

    /** Shared references without their details are resolved first; everything else passes through. */
    @Override // rx.functions.Func1
    public final Object call(Object o) {
        ContentData contentData = (ContentData) o;
        // An item is fetched only when refType is shared_ref and both title and summary are
        // missing. The request carries the item's refId and the region from getEpgDmaManager. Any
        // other item is emitted unchanged and synchronously.
        return "shared_ref".equals(contentData.refType) && CollectionUtils.isMissing(contentData.getTitle()) && CollectionUtils.isMissing(contentData.getSummary()) ? ChannelRouter.getDataSource(ContentDataSource.Type.SHARED_REF_DETAILS).fetch(new SharedRefRequest(contentData.refId, ((AppComponent.RestComponent) AppManager.dependencies).getEpgDmaManager().getRegion())) : ScalarSynchronousObservable.create(contentData);
    }
}
