/*
 * Chooses the leanback presenter for each row or item on the details page. The constructor builds
 * one featured presenter and three GridRowPresenter instances once. getPresenter then returns
 * those same instances by the runtime type of the object, so every row of one kind shares a single
 * presenter. The card and grid presenters also share one header presenter that uses the browse row
 * header layout.
 */
package app.ui.modules;

import android.content.Context;

import com.ncc.tv.platform.R;

import app.client.tv.main.core.pages.PageNamed;
import app.tv.cards.ContentRowPresenter;
import app.client.connect.platform.tv.cards.FeaturedPresenter;
import app.tv.cards.GridRowPresenter;
import app.client.connect.platform.tv.cards.PosterItem;

import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.PresenterSelector;
import androidx.leanback.widget.RowHeaderPresenter;

/**
 * Adds a styling for rows in details display
 */

public class DetailsPresenterSelector extends PresenterSelector {

    /**
     * getPresenters returns this same array instance on every call; it holds the card, grid and
     * poster presenters, in that order.
     */
    public final Presenter[] presenterList;
    public final FeaturedPresenter featuredPresenter;
    public final GridRowPresenter posterPresenter;
    public final GridRowPresenter cardPresenter;
    public final GridRowPresenter gridPresenter;

    public DetailsPresenterSelector(Context context, PageNamed analytics) {
        // set up the row presenters to match the styles for details page
        RowHeaderPresenter headerPresenter = new RowHeaderPresenter(R.layout.browse_row_header_layout);

        featuredPresenter = new FeaturedPresenter(analytics);
        posterPresenter = new GridRowPresenter(0, false);
        // The poster and grid presenters both use the poster_row_margin pixel spacing, while the
        // card presenter keeps its default spacing.
        posterPresenter.horizontalSpacing = context.getResources().getDimensionPixelSize(R.dimen.poster_row_margin);
        cardPresenter = new GridRowPresenter();
        cardPresenter.setHeaderPresenter(headerPresenter);
        gridPresenter = new GridRowPresenter();
        gridPresenter.horizontalSpacing = context.getResources().getDimensionPixelSize(R.dimen.poster_row_margin);
        gridPresenter.setHeaderPresenter(headerPresenter);

        presenterList = new Presenter[] { cardPresenter, gridPresenter, posterPresenter };
    }

    @Override
    public Presenter getPresenter(Object o) {
        // The checks run in this order and the first match wins, so a ContentRowPresenter that is
        // also a ListRow gets the grid presenter, not the card presenter.
        if (o instanceof ContentRowPresenter) {
            return gridPresenter;
        }
        else if (o instanceof PosterItem) {
            return posterPresenter;
        }
        else if (o instanceof ListRow) {
            return cardPresenter;
        }
        else if (o instanceof FeaturedPresenter.FeaturedItem) {
            return featuredPresenter;
        }
        return cardPresenter; // default to using the card presenter
    }

    @Override
    public Presenter[] getPresenters() {
        return presenterList;
    }
}
