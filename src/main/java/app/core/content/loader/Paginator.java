package app.core.content.loader;

import rx.Completable;
import rx.Subscription;

/**
 * Loads more items as the user moves through a list: each new position is checked, and near the
 * end the next page is loaded, one load at a time.
 */
public abstract class Paginator {
    public Subscription subscription;
    public int position = -1;

    public abstract int getItemCount();

    public abstract Completable createLoadObservable();

    public abstract boolean shouldLoadMore(Integer position);

    public void setPosition(int position) {
        this.position = position;
        if (!isLoading() && shouldLoadMore(position)) {
            subscription = createLoadObservable().subscribe(this::onLoadDone, error -> onLoadDone());
        }
    }

    public boolean isLoading() {
        return subscription != null && !subscription.isUnsubscribed();
    }

    public void onLoadDone() {
        subscription = null;
    }

    public void cancel() {
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
    }
}
