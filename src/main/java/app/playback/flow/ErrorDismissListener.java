/*
 * Reacts to the user closing an error alert by clearing the screen's error-showing flag, emptying
 * the video view and scheduling a playback stop.
 */
package app.playback.flow;

import com.symerex.client.connect.core.ui.alert.ErrorType;
import com.symerex.client.connect.mobile.playback.MobilePlaybackFragment;

import app.playback.main.PlaybackScreen;
import app.toast.alert.ErrorAlert;

public final class ErrorDismissListener implements ErrorAlert.ErrorDismissListener {
	public final MobilePlaybackFragment fragment;

	public ErrorDismissListener(MobilePlaybackFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * The fragment's playbackHost must be a PlaybackLayout whose listener is a PlaybackScreen, or
	 * the casts throw ClassCastException.
	 */
	@Override
	public void onUserDismissedError(ErrorType errorType) {
		((PlaybackScreen) ((PlaybackLayout) fragment.playbackHost).listener).errorState.showing = false;
		fragment.playbackVideoView.removeAllViews();
		// The stop runs as a separate message on the fragment's handler 100 ms later.
		fragment.handler.postDelayed(() -> fragment.stopPlayback(), 100L);
	}
}
