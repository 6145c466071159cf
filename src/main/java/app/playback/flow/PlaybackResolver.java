package app.playback.flow;

import android.app.Activity;

import player.session.task.ContentTiming;
import rx.Completable;

/**
 * The app's own checks before content plays (installed by the application on
 * PlaybackResolverBuilder.resolver). It completes when the content may play and fails with a
 * PlaybackException or PlaybackResolverException otherwise; it may ask the user, for example to
 * pick a profile (see DialogShowAction).
 */
public interface PlaybackResolver {
    Completable resolve(Activity activity, ContentTiming content, boolean interactive);

    /** The answer to a profile selection the resolver asked for. */
    default void onProfileSelected(boolean selected) {
    }
}
