/*
 * Restarts the controls timeout when the system UI becomes visible while a player, a playback
 * configuration and a non-idle playback mode are all present.
 */
package app.playback.flow;

import android.view.View;

import com.symerex.client.connect.mobile.playback.MobilePlaybackFragment;

public final class SystemUiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {
    public final MobilePlaybackFragment fragment;

    public SystemUiVisibilityListener(MobilePlaybackFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSystemUiVisibilityChange(int visibility) {
        MobilePlaybackFragment fragment = this.fragment;
        // Restart the delayed controls callback once the system UI is visible during active playback
        if (visibility == View.SYSTEM_UI_FLAG_VISIBLE && fragment.player != null && fragment.playbackConfiguration != null && fragment.playbackMode != MobilePlaybackFragment.PlaybackMode.IDLE) {
            // Removing the callback first keeps a single pending timeout, so each qualifying
            // visibility event moves the deadline to 3000 ms from now.
            fragment.handler.removeCallbacks(fragment.controlsTimeoutRunnable);
            fragment.handler.postDelayed(fragment.controlsTimeoutRunnable, 3000L);
        }
    }
}
