/*
 * Sets the layout's recycler view to GONE once the hide animation ends, so it stops taking layout
 * space only after the animation has played.
 */
package app.playback.flow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public class HideAnimatorListener extends AnimatorListenerAdapter {
    public final PlaybackLayout playbackLayout;

    public HideAnimatorListener(PlaybackLayout playbackLayout) {
        this.playbackLayout = playbackLayout;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        this.playbackLayout.recyclerView.setVisibility(View.GONE);
    }
}
