package app.client.connect.platform.tv.cards.details;

import android.content.Context;

import app.tv.cards.actions.ActionCallback;
import app.tv.cards.inline.MovieInlinePresenter;
import app.tv.input.KeyHandler;

/**
 * The header row of a movie's details screen: title, year and genres, description, and the Play,
 * Info and (optionally) More actions, handled by the screen's action callback.
 */
public class RecordingPresenter extends MovieInlinePresenter {
    public RecordingPresenter(Context context, KeyHandler keyHandler, ActionCallback callback, boolean showMore) {
        super(context, keyHandler, callback::onAction, showMore);
    }
}
