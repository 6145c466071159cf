/*
 * Click handler that reads the playback fragment from a controls listener on each click and asks
 * it to play the next episode after its current playback info.
 */
package app.playback.flow;

import android.view.View;

import com.symerex.client.connect.mobile.playback.MobilePlaybackFragment;

public final class ControlsClickListener implements View.OnClickListener {
	public final MobilePlaybackFragment.ControlsListener fragmentHolder;

	public ControlsClickListener(MobilePlaybackFragment.ControlsListener fragmentHolder) {
		this.fragmentHolder = fragmentHolder;
	}

	@Override
	public void onClick(View arg0) {
		MobilePlaybackFragment fragment = fragmentHolder.fragment;
		fragment.playNextEpisode(fragment.getPlaybackInfo());
	}
}
