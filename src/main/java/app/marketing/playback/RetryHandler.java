package app.marketing.playback;

import rx.functions.Action0;

/**
 * Retry of a failed playback: the content that failed plays again, or auto-tune starts over when
 * nothing was playing yet.
 */
public final class RetryHandler implements Action0 {
    public final PlaybackHelper helper;

    public RetryHandler(PlaybackHelper helper) {
        this.helper = helper;
    }

    @Override
    public void call() {
        if (helper.currentChannel != null) {
            helper.playSource(helper.currentChannel);
        } else {
            helper.startLoading(true);
        }
    }
}
