package app.playback.flow;

import rx.Subscription;
import rx.functions.Action1;

/**
 * When a new playback resolution starts, a profile selection still waited on by an earlier one is
 * dropped.
 */
public final class ResultMapper implements Action1<Subscription> {
    public static final ResultMapper INSTANCE = new ResultMapper();

    @Override
    public void call(Subscription subscription) {
        PlaybackFlowController.releaseSubscription();
    }
}
