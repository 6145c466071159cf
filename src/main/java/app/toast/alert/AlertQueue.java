package app.toast.alert;

import app.content.loader.queue.ObservableQueue;

import rx.Scheduler;
import rx.Subscriber;

import rx.subjects.PublishSubject;

/**
 * Lazily created on the first getInstance call and shared afterwards.
 */
public final class AlertQueue {
    public static AlertQueue instance;
    public ObservableQueue<AlertBase> queue = new ObservableQueue<>(false);

    public static AlertQueue getInstance() {
        if (instance == null) {
            instance = new AlertQueue();
        }
        return instance;
    }

    public void enqueue(AlertBase alert) {
        ObservableQueue<AlertBase> queue = this.queue;
        // When the subject has observers the alert is emitted at once; otherwise it waits in pendingItems until
        // subscribe drains it.
        if (queue.subject.hasObservers()) {
            queue.subject.onNext(alert);
        } else {
            queue.pendingItems.add(alert);
        }
    }

    /**
     * Subscribe to this queue for any {@link AlertBase} events that it emits. Pending alerts are
     * emitted once subscribed, except those that are not repeatable.
     *
     * @param subscriber receiver of the queued alerts
     */
    public void subscribe(Subscriber<? super AlertBase> subscriber) {
        ObservableQueue<AlertBase> queue = this.queue;
        Scheduler scheduler = rx.android.schedulers.AndroidSchedulers.mainThread();
        // Unless multiple subscribers are allowed, a subscription is only added while the subject has
        // no observers.
        if (queue.allowMultipleSubscribers || !queue.subject.hasObservers()) {
            queue.subject.observeOn(scheduler).subscribe(subscriber);
            if (queue.subject.hasObservers()) {
                while (true) {
                    // poll removes each item, so a skipped non-repeatable alert is gone for good.
                    // The loop ends when the queue is empty.
                    Object item = queue.pendingItems.poll();
                    if (item == null) {
                        return;
                    }
                    // Only RepeatableAlert items can be dropped; any other item is always emitted.
                    if (item instanceof ObservableQueue.RepeatableAlert) {
                        if (((ObservableQueue.RepeatableAlert) item).isRepeatable()) {
                            queue.subject.onNext((AlertBase) item);
                        }
                        continue;
                    }
                    queue.subject.onNext((AlertBase) item);
                }
            }
        }
    }
}
