/*
 * Rx callback for an error: the value it receives is ignored and the playback fragment stops
 * playback.
 */
package app.playback.flow;

import com.symerex.client.connect.mobile.playback.MobilePlaybackFragment;

public final class ErrorHandlerAction implements rx.functions.Action1 {
	public final MobilePlaybackFragment fragment;

	public ErrorHandlerAction(MobilePlaybackFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void call(Object throwable) {
		fragment.stopPlayback();
	}
}
