/*
 * Rx action that sets the owning BatchLoader's loading flag to false when it is invoked.
 */
package app.content.loader;

import rx.functions.Action0;

public final class ResetFlagAction implements Action0 {

    private final BatchLoader owner;

    public ResetFlagAction(BatchLoader owner) {
        this.owner = owner;
    }

    @Override
    public void call() {
        owner.loading = false;
    }
}
