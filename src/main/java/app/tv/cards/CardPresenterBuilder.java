package app.tv.cards;

/**
 * Card options for the "view all" grid, which knows its column count: a grid of many columns uses
 * small tiles.
 */
public class CardPresenterBuilder extends CardOptions {
    public final int columns;

    public CardPresenterBuilder(int columns) {
        this.columns = columns;
        this.showBadges = true;
        this.showProgress = true;
        if (columns > 5) {
            this.cardMode = 3;
        }
    }
}
