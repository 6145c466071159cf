/*
 * Turns loaded content into a Single that first runs playback resolution for it and then emits
 * that same ContentData. startPlayback's subscriber therefore receives the content only after
 * resolution completes, and a resolution error ends the Single instead.
 */
package app.playback.flow;

import android.app.Activity;

import com.symerex.client.connect.core.datasources.ContentData;
import player.session.resolver.PlaybackResolverBuilder;
import player.session.task.ContentTiming;
import rx.functions.Func1;

public final class PlaybackResolveFunc implements Func1 {
    public final Activity activity;

    public PlaybackResolveFunc(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final Object call(Object obj) {
        ContentData contentData = (ContentData) obj;
        return new PlaybackResolverBuilder().resolve(this.activity, new ContentTiming(contentData), true).andThen(rx.Single.just(contentData));
    }
}
