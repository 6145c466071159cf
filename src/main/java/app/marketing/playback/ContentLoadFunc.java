package app.marketing.playback;

import com.symerex.client.connect.core.datasources.ContentData;

import e.a.a.a.b.o0.Channel;
import app.recents.ChannelRouter;
import rx.Single;
import rx.functions.Func1;

/**
 * Once the channel line-up is loaded, picks the channel to tune to: the last one watched, or the
 * first playable one (null when there is none).
 */
public final class ContentLoadFunc implements Func1<Object, Single<ContentData>> {
    public static final ContentLoadFunc INSTANCE = new ContentLoadFunc();

    @Override
    public Single<ContentData> call(Object lineup) {
        Channel channel = ChannelSelector.getPlayableChannel();
        return Single.just(channel != null ? ChannelRouter.toContentData(channel) : null);
    }
}
