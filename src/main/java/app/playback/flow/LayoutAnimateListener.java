/*
 * One-shot layout listener: after the next layout pass, slides the player container to y 0 over
 * durationMs and gives the controls holder its non-inline layout.
 */
package app.playback.flow;

import android.view.ViewTreeObserver;

public class LayoutAnimateListener implements ViewTreeObserver.OnGlobalLayoutListener {
	public final int durationMs;
	public final PlaybackLayout layout;

	public LayoutAnimateListener(PlaybackLayout layout, int durationMs) {
		this.layout = layout;
		this.durationMs = durationMs;
	}

	@Override
	public void onGlobalLayout() {
		// Unregistering first makes it fire only once, even though later layout passes keep
		// happening.
		layout.playerContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		layout.playerContainer.animate().y(0).setDuration(durationMs);
		layout.updateInlineLayout(false);
	}
}
