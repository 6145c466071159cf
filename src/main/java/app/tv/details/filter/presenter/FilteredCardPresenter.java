package app.tv.details.filter.presenter;

import androidx.leanback.widget.Presenter;

import com.symerex.client.connect.core.datasources.ContentData;

import app.tv.catchup.CatchupTilePresenter;
import app.tv.input.KeyHandler;

/**
 * Programme tiles of the filtered live screen: catch-up tiles that show their channel, with the
 * screen's key handler for remote keys on a tile.
 */
public class FilteredCardPresenter extends CatchupTilePresenter {
    public KeyHandler keyEventFactory;

    public FilteredCardPresenter(String filter, int visibility) {
        super(filter, visibility);
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        this.keyHandler = keyEventFactory;
        super.onBindViewHolder(viewHolder, item);
    }

    /**
     * Binds the tile again and gives it focus, after the inline panel under it closed.
     */
    public void reselect(ContentData data, Presenter.ViewHolder viewHolder) {
        if (viewHolder == null || data == null) {
            return;
        }
        onBindViewHolder(viewHolder, data);
        viewHolder.view.requestFocus();
    }
}
