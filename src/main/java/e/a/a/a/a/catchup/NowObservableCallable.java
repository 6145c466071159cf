/*
 * Deferred source that reads the clock at subscription time and emits that single value.
 */
package e.a.a.a.a.catchup;

import app.time.Clock;

import rx.Observable;

public final class NowObservableCallable implements rx.functions.Func0 {
    public static final NowObservableCallable INSTANCE = new NowObservableCallable();

    @Override
    public final Object call() {
        Long now = Clock.now();
        return Observable.just(now);
    }
}
