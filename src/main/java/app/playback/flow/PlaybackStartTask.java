/*
 * Runnable whose only step is switching the playback fragment into immersive mode.
 */
package app.playback.flow;

import com.symerex.client.connect.mobile.playback.MobilePlaybackFragment;

public final class PlaybackStartTask implements Runnable {
	public final MobilePlaybackFragment fragment;

	public PlaybackStartTask(MobilePlaybackFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.enterImmersiveMode();
	}
}
