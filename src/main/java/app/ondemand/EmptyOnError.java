package app.ondemand;

import rx.Observable;

/**
 * Error handler for fetching the on demand episodes. If an error occurred
 * then return an empty observable so that the merge will still occur.
 */
public final class EmptyOnError implements rx.functions.Func1 {
    public static final EmptyOnError INSTANCE = new EmptyOnError();

    @Override
    public final Object call(final Object o) {
        final Throwable throwable = (Throwable) o;
        final String tag = SeriesLoader.TAG;
        // Returning an empty source ends this branch normally, so the merge still emits the
        // recorded episodes.
        return Observable.empty();
    }
}
