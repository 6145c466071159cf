/*
 * When a playback controller exists, the progress bar is also refreshed with the controller's
 * position, duration and buffered position.
 */
package app.playback.flow;

import android.view.View;

/**
 * Hides the controls view
 */
public final class ControlsHideTask implements Runnable {
	public final ControlsAnimationListener state;

	public ControlsHideTask(ControlsAnimationListener state) {
		this.state = state;
	}

	@Override
	public void run() {
		state.fragment.controlsView.setVisibility(View.GONE);
		// Without a controller only the visibility changes and the progress display is left as it
		// was.
		if (state.fragment.playbackController != null) {
			state.fragment.controlsView.updateProgress(
					state.fragment.playbackController.getPosition(),
					state.fragment.playbackController.getDuration(), state.fragment.playbackController.getBufferedPosition());
		}
	}
}
