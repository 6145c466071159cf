/*
 * Adapts a logout callback to Rx: invoking it completes the wrapped CompletableEmitter, so a
 * Completable finishes exactly when that callback fires.
 */
package app.settings.menu;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import rx.CompletableEmitter;

public final class CompletedAction implements Function0 {
    public final CompletableEmitter subscriber;

    @Override
    public final Object invoke() {
        subscriber.onCompleted();
        return Unit.INSTANCE;
    }

    public CompletedAction(CompletableEmitter subscriber) {
        this.subscriber = subscriber;
    }
}
