package app.marketing.playback;

import player.session.task.ContentTiming;
import rx.functions.Action0;

/**
 * First step of a playback: the helper remembers what it is about to play (for a retry).
 */
public final class PlaybackResolveCall implements Action0 {
    public final PlaybackHelper helper;
    public final ContentTiming timing;

    public PlaybackResolveCall(PlaybackHelper helper, ContentTiming timing) {
        this.helper = helper;
        this.timing = timing;
    }

    @Override
    public void call() {
        helper.currentChannel = timing;
        helper.contentData = timing.contentData;
    }
}
