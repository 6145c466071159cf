package app.ui.modules;

import android.content.Context;

import com.ncc.tv.platform.R;

import app.client.connect.platform.core.analytics.PageNamed;
import app.tv.cards.ContentRowPresenter;
import app.client.connect.platform.tv.cards.FeaturedPresenter;
import app.tv.cards.GridRowPresenter;
import app.client.connect.platform.tv.cards.PosterItem;

import y.n.h.b0_2;
import y.n.h.m0_2;
import y.n.h.n0;
import y.n.h.r0;

/**
 * Adds a styling for rows in details display
 */

public class DetailsPresenterSelector extends n0 {

    public final m0_2[] presenterList;
    public final FeaturedPresenter featuredPresenter;
    public final GridRowPresenter posterPresenter;
    public final GridRowPresenter cardPresenter;
    public final GridRowPresenter gridPresenter;

    public DetailsPresenterSelector(Context context, PageNamed analytics) {
        // set up the row presenters to match the styles for details page
        r0 headerPresenter = new r0(R.layout.browse_row_header_layout);

        featuredPresenter = new FeaturedPresenter(analytics);
        posterPresenter = new GridRowPresenter(0, false);
        posterPresenter.horizontalSpacing = context.getResources().getDimensionPixelSize(R.dimen.poster_row_margin);
        cardPresenter = new GridRowPresenter();
        cardPresenter.b_3 = headerPresenter;
        gridPresenter = new GridRowPresenter();
        gridPresenter.horizontalSpacing = context.getResources().getDimensionPixelSize(R.dimen.poster_row_margin);
        gridPresenter.b_3 = headerPresenter;

        presenterList = new m0_2[] { cardPresenter, gridPresenter, posterPresenter };
    }

    @Override
    public m0_2 a(Object o) {
        if (o instanceof ContentRowPresenter) {
            return gridPresenter;
        }
        else if (o instanceof PosterItem) {
            return posterPresenter;
        }
        else if (o instanceof b0_2) {
            return cardPresenter;
        }
        else if (o instanceof FeaturedPresenter.FeaturedItem) {
            return featuredPresenter;
        }
        return cardPresenter; // default to using the card presenter
    }

    @Override
    public m0_2[] b() {
        // Returns the same array instance on every call.
        return presenterList;
    }
}
