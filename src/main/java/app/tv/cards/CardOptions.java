package app.tv.cards;

import app.tv.input.KeyHandler;

/**
 * How ContentCardPresenter draws its cards: the card mode (text, image and size rules), the card
 * view style, badges, progress, compact layout and the key handler for remote keys on a card.
 */
public class CardOptions {
    public int cardMode;
    public int cardStyle;
    public KeyHandler keyHandler;
    public boolean showBadges;
    public boolean showProgress;
    public boolean compact;

    public CardOptions() {
    }

    public CardOptions(int cardMode) {
        this.cardMode = cardMode;
    }

    public void setKeyHandler(KeyHandler keyHandler) {
        this.keyHandler = keyHandler;
    }
}
