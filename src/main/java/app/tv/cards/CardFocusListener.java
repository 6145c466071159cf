package app.tv.cards;

import android.view.View;

import com.symerex.client.connect.tv.presenters.DraweeCardView;

/**
 * Opens a card's info area while it has focus and closes it when focus leaves.
 */
public final class CardFocusListener implements View.OnFocusChangeListener {
    public final DraweeCardView cardView;

    public CardFocusListener(DraweeCardView cardView) {
        this.cardView = cardView;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            cardView.expandInfoArea();
        } else {
            cardView.collapseInfoArea();
        }
    }
}
