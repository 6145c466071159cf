/*
 * Touch listener that passes every event to the fragment's fast-forward detector; the event counts
 * as consumed only when the detector returns true.
 */
package app.playback.flow;

import android.view.MotionEvent;
import android.view.View;

import com.symerex.client.connect.mobile.playback.MobilePlaybackFragment;

public final class FragmentTouchListener implements View.OnTouchListener {
	public final MobilePlaybackFragment fragment;

	public FragmentTouchListener(MobilePlaybackFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onTouch(View arg0, MotionEvent event) {
		return fragment.fastForwardDetector.onTouchEvent(event);
	}
}
