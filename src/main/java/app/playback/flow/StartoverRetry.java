package app.playback.flow;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.mobile.playback.MobilePlaybackFragment;

/**
 * Retry of a start-over that expired: the content plays again from where it can (live), or the
 * current stream restarts.
 */
public final class StartoverRetry implements Runnable {
    public final MobilePlaybackFragment fragment;
    public final ContentData content;

    public StartoverRetry(MobilePlaybackFragment fragment, ContentData content) {
        this.fragment = fragment;
        this.content = content;
    }

    @Override
    public void run() {
        if (!fragment.tryPlayContent(content)) {
            fragment.startPlayback(fragment.mediaUri, fragment.playbackConfiguration);
        }
    }
}
