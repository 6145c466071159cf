package app.content.loader;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.ContentDataSource;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Loads a content source batch by batch into a list: one batch at a time, until the source has no
 * more. Failures are logged and the next request tries again.
 */
public class BatchLoader {

    public static final String TAG = "BatchLoader";

    public final ContentDataSource source;
    public final Object request;
    public final List<ContentData> items;
    /** Set while a batch loads. */
    public boolean loading;

    public BatchLoader(ContentDataSource source, Object request, List<ContentData> items) {
        this.source = source;
        this.request = request;
        this.items = items;
    }

    /**
     * Loads the next batch into the items and hands it to onBatch on the main thread. Returns null
     * when a batch is loading already or the source has no more.
     */
    @SuppressWarnings("unchecked")
    public Subscription loadNext(Action1<List<ContentData>> onBatch) {
        if (loading || !source.hasMore()) {
            return null;
        }
        loading = true;
        return source.loadNextPage(request)
                .toList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(new ResetFlagAction(this))
                .doOnUnsubscribe(new ResetFlagAction(this))
                .subscribe((Action1<List<ContentData>>) batch -> {
                    items.addAll(batch);
                    onBatch.call(batch);
                }, LoadErrorLogger.INSTANCE);
    }
}
