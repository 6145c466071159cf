/*
 * Builds, on subscription, a map from each requested channel id to whether it is blocked at the
 * given instant. The channel store's current programme counts only when it covers that instant,
 * and PinController.isRestricted then decides. A runtime failure reaches the subscriber as the
 * Single's error.
 */
package app.epg;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.rest.data.ProgramData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.marketing.playback.PinController;
import rx.Single;
import rx.SingleSubscriber;

/**
 * Works out, for each channel, whether parental control blocks what it airs at the given time:
 * emits a map from channel id to "blocked".
 */
public final class ChannelStatusOnSubscribe implements Single.OnSubscribe<Map<String, Boolean>> {
    public final EpgRepositoryImpl repository;
    public final List<String> channelIds;
    public final long instant;

    public ChannelStatusOnSubscribe(EpgRepositoryImpl repository, List<String> channelIds, long instant) {
        this.repository = repository;
        this.channelIds = channelIds;
        this.instant = instant;
    }

    @Override
    public void call(SingleSubscriber<? super Map<String, Boolean>> subscriber) {
        try {
            Map<String, Boolean> blocked = new HashMap<>();
            for (String channelId : channelIds) {
                ProgramData program = AppManager.models.getChannelStore().getCurrentProgram(channelId);
                // Start is inclusive and end exclusive: a programme from 100 to 200 covers an
                // instant of 100 but not 200, and an instant of 200 maps the channel to false.
                boolean airing = program != null && program.start_time <= instant && instant < program.end_time;
                blocked.put(channelId, airing && PinController.isRestricted(program));
            }
            subscriber.onSuccess(blocked);
        } catch (RuntimeException e) {
            subscriber.onError(e);
        }
    }
}
