package app.toast.alert;

import app.content.loader.queue.ObservableQueue;

import l0.g0_2;
import l0.x_2;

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
        // When a0() is true the alert is emitted at once; otherwise it waits in pendingItems until
        // subscribe drains it.
        if (queue.subject.a0()) {
            queue.subject.g.onNext(alert);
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
    public void subscribe(g0_2<? super AlertBase> subscriber) {
        ObservableQueue<AlertBase> queue = this.queue;
        x_2 scheduler = l0.i0.b.a.a();
        // Unless multiple subscribers are allowed, a subscription is only added while a0() is
        // false.
        if (queue.allowMultipleSubscribers || !queue.subject.a0()) {
            queue.subject.F(scheduler).L(subscriber);
            if (queue.subject.a0()) {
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
                            ((PublishSubject.PublishSubjectState) queue.subject.g).onNext(item);
                        }
                        continue;
                    }
                    ((PublishSubject.PublishSubjectState) queue.subject.g).onNext(item);
                }
            }
        }
    }
}
