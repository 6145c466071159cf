/*
 * Hands every touch on the view to the fragment's rewind detector and returns the detector's
 * result as whether the event was consumed.
 */
package app.playback.flow;

import android.view.MotionEvent;
import android.view.View;

import com.symerex.client.connect.mobile.playback.MobilePlaybackFragment;

public final class PlaybackTouchListener implements View.OnTouchListener {
    public final MobilePlaybackFragment fragment;

    public PlaybackTouchListener(MobilePlaybackFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        return this.fragment.rewindDetector.onTouchEvent(event);
    }
}
