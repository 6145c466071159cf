package e.a.a.a.a.moviedetails;

public final class UpdateResetAction implements l0.j0.b {

    public final RecordingDetailsFragment fragment;

    @Override
    public final void call(Object obj) {
        // Ignores its argument. This clears the flag set by ContentUpdateAction.
        this.fragment.contentChanged = false;
    }

    public UpdateResetAction(RecordingDetailsFragment recordingDetailsFragment) {
        this.fragment = recordingDetailsFragment;
    }
}
