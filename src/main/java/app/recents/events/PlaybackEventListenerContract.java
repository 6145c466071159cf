package app.recents.events;

import com.symerex.client.connect.core.datasources.ContentData;

/**
 * Requests that reach a player screen from its playback session: play other content, or show
 * content that is ready.
 */
public interface PlaybackEventListenerContract {
    void onPlaybackRequested(ContentData contentData);

    void onContentReady(ContentData contentData);
}
