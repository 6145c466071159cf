/*
 * Runnable that switches the playback fragment into inline mode and then sets up its controls, in
 * that order.
 */
package app.playback.flow;

import com.symerex.client.connect.mobile.playback.MobilePlaybackFragment;

public final class FragmentResumeTask implements Runnable {
	public final MobilePlaybackFragment fragment;

	public FragmentResumeTask(MobilePlaybackFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.enterInlineMode();
		fragment.setupControls();
	}
}
