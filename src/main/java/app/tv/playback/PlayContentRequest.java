package app.tv.playback;

import com.symerex.client.connect.core.datasources.ContentData;

import app.PlaybackStateListener;
import app.mainmenu.PlaybackSession;
import app.playback.start.PlaybackStarter;
import app.tv.navigation.Navigator;

/**
 * Starts playback of a content item from a TV screen: live content tunes its channel, anything
 * else plays from its start.
 */
public final class PlayContentRequest {
    private PlayContentRequest() {
    }

    public static void start(ContentData content, Navigator navigator, PlaybackStateListener listener, boolean live) {
        PlaybackSession session = (PlaybackSession) navigator;
        if (live) {
            PlaybackStarter.playLive(content, session, listener);
        } else {
            PlaybackStarter.playWithAutoplay(content, session, listener, true);
        }
    }
}
