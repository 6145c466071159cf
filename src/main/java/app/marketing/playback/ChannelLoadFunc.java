package app.marketing.playback;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.login.ProfileManager;

import rx.Completable;
import rx.functions.Func1;

/**
 * Plays the channel chosen for auto-tune (checking its status first while parental control is
 * on). Without auto-play the channel is only remembered.
 */
public final class ChannelLoadFunc implements Func1<ContentData, Completable> {
    public final PlaybackHelper helper;
    public final boolean autoPlay;

    public ChannelLoadFunc(PlaybackHelper helper, boolean autoPlay) {
        this.helper = helper;
        this.autoPlay = autoPlay;
    }

    @Override
    public Completable call(ContentData channel) {
        helper.contentData = channel;
        if (!autoPlay) {
            return Completable.complete();
        }
        return helper.buildChannelObservable(channel, ProfileManager.getInstance().isParentalControlsEnabled());
    }
}
