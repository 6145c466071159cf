/*
 * Completion handler for the startup observable: it tells the screen's callback that startup
 * finished, then drops the activity's startup subscription.
 */
package app.recents;

public final class StartupUnsubscribeAction implements rx.functions.Action0 {
    public final BaseActivity owner;
    public final StartupCallback startupSequence;

    public StartupUnsubscribeAction(BaseActivity baseActivity, StartupCallback startupCallback) {
        this.owner = baseActivity;
        this.startupSequence = startupCallback;
    }

    @Override // rx.functions.Action0
    public final void call() {
        BaseActivity baseActivity = this.owner;
        StartupCallback callback = this.startupSequence;
        // The callback runs before unsubscribing; a null callback throws here and the unsubscribe
        // is skipped.
        callback.onStartupComplete();
        baseActivity.unSubscribeToStartupSequence();
    }
}
