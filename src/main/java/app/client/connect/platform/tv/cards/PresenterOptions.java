package app.client.connect.platform.tv.cards;

import app.tv.cards.CardOptions;

/**
 * Card options for a module row: the row's view type is the card mode, with badges and progress
 * shown.
 */
public class PresenterOptions extends CardOptions {
    public PresenterOptions(int presenterType) {
        super(presenterType);
        this.showBadges = true;
        this.showProgress = true;
    }
}
