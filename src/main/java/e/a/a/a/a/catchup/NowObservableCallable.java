package e.a.a.a.a.catchup;

import e.a.a.i.Clock;

import rx.internal.util.ScalarSynchronousObservable;

public final class NowObservableCallable implements l0.j0.e_2 {
    public static final NowObservableCallable INSTANCE = new NowObservableCallable();

    @Override
    public final Object call() {
        // The clock is read on each call, not when INSTANCE is created.
        Long now = Clock.now();
        return new ScalarSynchronousObservable<>(now);
    }
}
