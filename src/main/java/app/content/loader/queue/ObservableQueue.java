package app.content.loader.queue;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import rx.subjects.PublishSubject;

/**
 * A queue that hands its items to subscribers: an item offered while someone listens on {@link #subject} is
 * emitted at once, otherwise it waits in {@link #pendingItems} until a subscriber drains it (see
 * app.toast.alert.AlertQueue).
 *
 * @param <T> type of the items
 */
public class ObservableQueue<T> {

    /**
     * An item that may be dropped when the pending items are replayed to a new subscriber.
     */
    public interface RepeatableAlert {
        /**
         * @return true when the item is still to be emitted after waiting in the pending queue
         */
        boolean isRepeatable();
    }

    public final PublishSubject<T> subject = PublishSubject.create();
    public final Queue<Object> pendingItems = new ConcurrentLinkedQueue<>();
    /** When false, a new subscription is only added while nobody listens. */
    public final boolean allowMultipleSubscribers;

    public ObservableQueue(boolean allowMultipleSubscribers) {
        this.allowMultipleSubscribers = allowMultipleSubscribers;
    }
}
