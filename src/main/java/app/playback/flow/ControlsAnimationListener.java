/*
 * Reacts to the fade animation of the playback controls and uses the fragment's controlsVisible
 * flag at callback time to tell a show from a hide. A show makes the controls view visible as it
 * starts, and a hide posts ControlsHideTask once it ends.
 */
package app.playback.flow;

import android.os.Build;
import android.view.View;
import android.view.animation.Animation;

import app.content.loader.ViewUtils;
import com.symerex.client.connect.mobile.playback.MobilePlaybackFragment;

public class ControlsAnimationListener implements Animation.AnimationListener {
    public final MobilePlaybackFragment fragment;

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    public ControlsAnimationListener(MobilePlaybackFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        if (this.fragment.controlsVisible) {
            View relativeControls = this.fragment.controlsView.getPlaybackControlsHolder();
            String str = ViewUtils.TAG;
            // Below API level 23, the holder's layer type is switched when a show animation starts
            // and switched back when a hide animation ends.
            if (Build.VERSION.SDK_INT < 23 && relativeControls != null) {
                relativeControls.setLayerType(2, null);
            }
            this.fragment.controlsView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (!this.fragment.controlsVisible) {
            View relativeControls = this.fragment.controlsView.getPlaybackControlsHolder();
            String str = ViewUtils.TAG;
            if (Build.VERSION.SDK_INT < 23 && relativeControls != null) {
                relativeControls.setLayerType(0, null);
            }
            // The hide is queued on the fragment's handler rather than run inside this callback.
            this.fragment.handler.post(new ControlsHideTask(this));
        }
    }
}
