package app.core.errors;

import rx.functions.Action0;

/**
 * What the Retry button of an error dialog does.
 */
public class RetryCallback {
    public final Action0 action;

    public RetryCallback(Action0 action) {
        this.action = action;
    }

    public void retry() {
        action.call();
    }
}
