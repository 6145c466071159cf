/*
 * TitleFocusListener posts this with a delay; it sends an accessibility-focused event (type 32768)
 * from the fragment's discontinuity text.
 */
package e.a.a.a.a.moviedetails;

public final class AccessibilityEventRunnable implements Runnable {

    public final RecordingDetailsFragment fragment;

    @Override
    public final void run() {
        this.fragment.discontinuityText.sendAccessibilityEvent(32768);
    }

    public AccessibilityEventRunnable(RecordingDetailsFragment recordingDetailsFragment) {
        this.fragment = recordingDetailsFragment;
    }
}
