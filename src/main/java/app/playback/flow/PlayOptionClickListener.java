/*
 * A tapped row's click becomes a playContent call on the shared option handler, with the content
 * and the live flag fixed when the listener was created.
 */
package app.playback.flow;

import android.view.View;

import com.symerex.client.connect.core.datasources.ContentData;

/**
 * Plays the option of a tapped row.
 */
public final class PlayOptionClickListener implements View.OnClickListener {
    public final PlaybackOptionHandler handler;
    public final ContentData content;
    public final boolean isLive;

    public PlayOptionClickListener(PlaybackOptionHandler handler, ContentData content, boolean isLive) {
        this.handler = handler;
        this.content = content;
        this.isLive = isLive;
    }

    @Override
    public void onClick(View view) {
        handler.playContent(content, isLive);
    }
}
