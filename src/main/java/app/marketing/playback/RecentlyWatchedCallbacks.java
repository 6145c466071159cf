/*
 * Playback event callbacks for a recently watched card. When playback starts, the card's video
 * container is made visible and the card image runs a fade-out animation, with CardFadeOutListener
 * set as the animation listener.
 */
package app.marketing.playback;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.symerex.client.connect.tv.presenters.DraweeCardView;
import com.ncc.tv.platform.R;

import app.marketing.cards.CardFadeOutListener;
import app.media.session.PlaybackSessionController;

/**
 * The controller argument is not kept. The container must be a DraweeCardView, or onPlaybackStarted
 * throws ClassCastException.
 */
public class RecentlyWatchedCallbacks implements PlaybackSessionController.PlaybackEvents
{
    public final ViewGroup container;

    public RecentlyWatchedCallbacks(PreviewPlaybackController controller, ViewGroup container)
    {
        this.container = container;
    }

    @Override
    public void onPlaybackStarted()
    {
        DraweeCardView view = (DraweeCardView) container;
        view.getVideoViewContainer().setVisibility(View.VISIBLE);
        // The animation is loaded anew on each start, so every start gets its own Animation with
        // its own listener.
        Animation fadeOut = AnimationUtils.loadAnimation(view.getContext(), R.anim.tv_recently_watched_fade_out);
        fadeOut.setAnimationListener(new CardFadeOutListener(view));
        view.imageView.startAnimation(fadeOut);
    }
}
