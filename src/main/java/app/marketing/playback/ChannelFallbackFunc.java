/*
 * Recovers from a failed channel playback by logging the error and asking ChannelSelector for the
 * next channel upwards, then starting playback of that channel through the helper. The lookup runs
 * on the io scheduler. Its result is moved to the main thread before the playback Completable is
 * built.
 */
package app.marketing.playback;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.log.event.EventConstants;
import com.symerex.client.connect.tv.settings.parental.TVParentalControlOverlay;

import app.logging.Logger2;
import app.recents.ChannelRouter;
import player.session.task.ContentTiming;
import rx.Completable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * When the first channel cannot be played, the next playable channel (upwards) plays instead. If
 * there is none, the original error stands.
 */
public final class ChannelFallbackFunc implements Func1<Throwable, Completable> {
    public final PlaybackHelper helper;
    public final ContentData initialChannel;

    public ChannelFallbackFunc(PlaybackHelper helper, ContentData initialChannel) {
        this.helper = helper;
        this.initialChannel = initialChannel;
    }

    @Override
    public Completable call(Throwable error) {
        Logger2.getInstance().log(PlaybackHelper.LOG_TAG, EventConstants.LogLevel.WARN,
                "cannot play channel {}, trying the next one: {}", initialChannel.getChannelId(), error);
        // Without a channel object there is nothing to step from, so the original error passes on
        // unchanged.
        if (initialChannel.channel == null) {
            return Completable.error(error);
        }
        // A null result, or one equal to the initial channel (a line-up with a single playable
        // channel), offers no alternative and re-emits the original error.
        return ChannelSelector.getNextChannel(initialChannel.channel, Schedulers.io(),
                        TVParentalControlOverlay.ChannelChangeDirection.DIRECTION_UP)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMapCompletable(next -> next == null || next.equals(initialChannel.channel)
                        ? Completable.error(error)
                        : helper.createPlaybackObservable(new ContentTiming(ChannelRouter.toContentData(next))));
    }
}
