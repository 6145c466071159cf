package app.marketing.cards;

import android.view.View;
import android.view.animation.Animation;

import com.symerex.client.connect.tv.presenters.DraweeCardView;

/**
 * Keeps a card's poster hidden once it has faded out over the card's video preview.
 */
public class CardFadeOutListener implements Animation.AnimationListener {
    public final DraweeCardView cardView;

    public CardFadeOutListener(DraweeCardView cardView) {
        this.cardView = cardView;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        cardView.imageView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
