package app.tv.cards;

import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.PresenterSelector;

/**
 * Presents the items of the main menu's recently watched row with one card presenter.
 */
public class MenuRowPresenter extends PresenterSelector {
    public final ContentCardPresenter cardPresenter;
    private final Presenter[] presenters;

    public MenuRowPresenter(ContentCardPresenter cardPresenter) {
        this.cardPresenter = cardPresenter;
        this.presenters = new Presenter[]{cardPresenter};
    }

    @Override
    public Presenter getPresenter(Object item) {
        return cardPresenter;
    }

    @Override
    public Presenter[] getPresenters() {
        return presenters;
    }
}
