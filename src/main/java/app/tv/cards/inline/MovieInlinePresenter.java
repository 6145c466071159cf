package app.tv.cards.inline;

import android.content.Context;

import com.symerex.client.connect.core.datasources.ContentData;

import app.detail.CardDetailBinder;
import app.tv.input.KeyHandler;

/**
 * Inline info panel for a movie: the detail line is the year and the genres.
 */
public class MovieInlinePresenter extends ContentInlinePresenter {
    public MovieInlinePresenter(Context activity, KeyHandler keyHandler, ContentActionHandler actionHandler, boolean showMore) {
        super(activity, keyHandler, actionHandler, showMore);
    }

    @Override
    public String detailLine(ContentData content) {
        return CardDetailBinder.categoryInfo(content);
    }
}
