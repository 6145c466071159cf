package app.content.loader.rx;

import app.logging.Logger2;
import com.symerex.client.connect.core.log.event.EventConstants;
import rx.Subscriber;

/**
 * A subscriber that does nothing unless overridden; an error it is not told how to handle is
 * logged.
 */
public class DefaultSubscriber<T> extends Subscriber<T> {
    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        Logger2.getInstance().log("DefaultSubscriber", EventConstants.LogLevel.ERROR, "Unhandled error: {}", e);
    }

    @Override
    public void onNext(T t) {
    }
}
