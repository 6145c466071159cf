package app.marketing.playback;

import rx.functions.Action1;

/**
 * Auto-tune failed: the error is shown with a retry.
 */
public final class ChannelLoadAction implements Action1<Throwable> {
    public final PlaybackHelper helper;

    public ChannelLoadAction(PlaybackHelper helper) {
        this.helper = helper;
    }

    @Override
    public void call(Throwable throwable) {
        helper.showError("Failed to load a channel to play", throwable);
    }
}
