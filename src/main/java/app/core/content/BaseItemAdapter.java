package app.core.content;

import androidx.leanback.widget.ArrayObjectAdapter;

import rx.Completable;
import rx.Subscription;

/**
 * The items of one row, loaded in batches as the user moves along it: when the selected position
 * nears the end, the next batch is loaded. While a batch loads, {@link #loadingItem} stands at the
 * end of the row.
 */
public abstract class BaseItemAdapter {

    /** The placeholder item shown at the end of a row while it loads. */
    public static final class LoadingItem {
    }

    /** The row's items. */
    public ArrayObjectAdapter adapter;
    public final LoadingItem loadingItem = new LoadingItem();
    public int selectedPosition = -1;
    public Subscription loadSubscription;

    /** Loads the next batch into the row. */
    public abstract Completable load();

    /** Whether the position is close enough to the end of the row to load more. */
    public abstract boolean isNearEnd(Integer position);

    public abstract int getItemCount();

    /** The user selected the item at the position; more is loaded near the end of the row. */
    public void onSelected(int position) {
        selectedPosition = position;
        if (loadSubscription == null && isNearEnd(position)) {
            loadSubscription = load().subscribe(this::resetState, error -> resetState());
        }
    }

    /** Ends the batch being loaded, so the next selection near the end loads again. */
    public void resetState() {
        if (loadSubscription != null) {
            loadSubscription.unsubscribe();
            loadSubscription = null;
        }
    }
}
