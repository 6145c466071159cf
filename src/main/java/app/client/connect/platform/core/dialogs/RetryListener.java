package app.client.connect.platform.core.dialogs;

import app.core.dialog.RetryAction;
import rx.functions.Action0;

/**
 * Retry button listener of the details screens; see {@link RetryAction}.
 */
public class RetryListener extends RetryAction {
    public RetryListener(Action0 action) {
        super(action);
    }
}
