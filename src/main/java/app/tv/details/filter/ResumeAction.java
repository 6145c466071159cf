/*
 * Retry action for the load-error dialog that calls onResume on the subscriber's fragment, which
 * subscribes again when the network is available.
 */
package app.tv.details.filter;

public final class ResumeAction implements rx.functions.Action0 {
    public final FilteredLiveFragment.ProgramWindowSubscriber owner;

    public ResumeAction(FilteredLiveFragment.ProgramWindowSubscriber owner) {
        this.owner = owner;
    }

    @Override
    public final void call() {
        FilteredLiveFragment.ProgramWindowSubscriber owner = this.owner;
        owner.fragment.onResume();
    }
}
