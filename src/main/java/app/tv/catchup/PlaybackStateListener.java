/*
 * Result callback given to KeyInterceptor for a catch-up tile. On a successful result it rebinds
 * that tile's badges, so they can reflect the new state. A failed result is ignored, and the code
 * argument is unused.
 */
package app.tv.catchup;

import com.symerex.client.connect.core.datasources.ContentData;

import recording.series.RecordingItem;

import java.util.Objects;

import androidx.leanback.widget.Presenter;

public final class PlaybackStateListener implements RecordingItem {
    public final CatchupTilePresenter presenter;
    public final ContentData data;
    public final Presenter.ViewHolder holder;

    @Override
    public final void onResult(boolean success, int code) {
        CatchupTilePresenter catchupTilePresenter = this.presenter;
        ContentData contentData = this.data;
        Presenter.ViewHolder viewHolder = this.holder;
        Objects.requireNonNull(catchupTilePresenter);
        if (success) {
            // Calls back into the presenter with the same content and holder captured at bind
            // time.
            catchupTilePresenter.bindBadgeUpdates(contentData, viewHolder);
        }
    }

    public PlaybackStateListener(CatchupTilePresenter catchupTilePresenter, ContentData contentData, Presenter.ViewHolder viewHolder) {
        this.presenter = catchupTilePresenter;
        this.data = contentData;
        this.holder = viewHolder;
    }
}
