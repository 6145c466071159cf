/*
 * Rx callback that clears the recording details fragment's contentChanged flag, set by
 * ContentUpdateAction, whatever value it receives.
 */
package e.a.a.a.a.moviedetails;

public final class UpdateResetAction implements rx.functions.Action1 {

    public final RecordingDetailsFragment fragment;

    @Override
    public final void call(Object obj) {
        this.fragment.contentChanged = false;
    }

    public UpdateResetAction(RecordingDetailsFragment recordingDetailsFragment) {
        this.fragment = recordingDetailsFragment;
    }
}
