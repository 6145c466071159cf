package app.tv.cards;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.tv.presenters.DraweeCardView;

import recording.series.RecordingItem;

/**
 * Told the result of a remote key on a card (for example Record); a successful action rebinds the
 * card's badge so it shows the new state.
 */
public final class CardKeyListener implements RecordingItem {
    public final ContentCardPresenter presenter;
    public final ContentData contentData;
    public final DraweeCardView cardView;

    public CardKeyListener(ContentCardPresenter presenter, ContentData contentData, DraweeCardView cardView) {
        this.presenter = presenter;
        this.contentData = contentData;
        this.cardView = cardView;
    }

    @Override
    public void onResult(boolean success, int code) {
        if (success) {
            presenter.bindBadgeSubscription(contentData, cardView);
        }
    }
}
