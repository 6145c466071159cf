/*
 * Applies the fragment's controlsVisible state to the controls view. It either starts the fade-in
 * or fade-out animation, or sets visibility directly and refreshes the progress display.
 */
package app.playback.flow;

import com.symerex.client.connect.mobile.playback.MobilePlaybackFragment;

public final class PlayerControlsUpdater implements Runnable {
    public final boolean skipProgressUpdate;
    public final boolean animate;
    public final MobilePlaybackFragment fragment;

    public PlayerControlsUpdater(MobilePlaybackFragment fragment, boolean animate, boolean skipProgressUpdate) {
        this.fragment = fragment;
        this.animate = animate;
        this.skipProgressUpdate = skipProgressUpdate;
    }

    @Override
    public final void run() {
        MobilePlaybackFragment fragment = this.fragment;
        boolean animate = this.animate;
        boolean skipProgressUpdate = this.skipProgressUpdate;
        // The animated path leaves visibility to the animation and does not refresh progress.
        if (animate) {
            fragment.controlsView.startAnimation(fragment.controlsVisible ? fragment.fadeInAnimation : fragment.fadeOutAnimation);
        } else {
            fragment.controlsView.setVisibility(fragment.controlsVisible ? 0 : 8);
            // Progress is pushed only when it is not skipped and a playback controller exists,
            // using the controller's position, duration and buffered position.
            if (!skipProgressUpdate && fragment.playbackController != null) {
                fragment.controlsView.updateProgress(fragment.playbackController.getPosition(), fragment.playbackController.getDuration(), fragment.playbackController.getBufferedPosition());
            }
        }
    }
}
