package player.session.resolver;

import android.app.Activity;

import com.ncc.tv.platform.R;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.log.event.EventConstants;
import com.symerex.client.connect.core.media.authorization.PlaybackException;
import com.symerex.client.connect.core.media.playflow.PlaybackResolverException;
import com.symerex.client.connect.core.ui.ToastHelper;

import app.content.ContentChecker;
import app.logging.Logger2;
import app.marketing.playback.PinController;
import app.mobile.playback.DefaultPlaybackResolver;
import app.playback.flow.PlaybackResolver;
import core.media.check.login.LoginAuthorizer;
import player.session.resolver.steps.LoginResolverStep;
import player.session.task.ContentTiming;
import rx.Completable;

/**
 * Runs the checks that come before playback: the login, then for the content itself that it still
 * airs, that a programme's channel is bought where no app resolver checks it (the TV), that parental
 * control lets it play (asking for the PIN), and the app's own resolver.
 */
public class PlaybackResolverBuilder {
    public static final String TAG = "PlaybackResolverBuilder";
    /** PlaybackException code of restricted content whose PIN was not given. */
    public static final int PIN_REQUIRED = 6;

    /** The app's resolver, installed by the application while it runs. */
    public static PlaybackResolver resolver;

    /** Whether the user may be asked (for a login, a PIN, a profile). */
    public boolean interactive;
    /** Whether check() insists on a login. */
    public boolean requiresAuth;

    public Completable resolveWith(LoginResolverStep step) {
        return step.resolve(interactive);
    }

    public Completable check(LoginAuthorizer authorizer) {
        return requiresAuth ? authorizer.check() : Completable.complete();
    }

    /** The content checks of the mobile player screen. */
    public Completable resolve(Activity activity, ContentTiming content, boolean interactive) {
        return build(activity, content, interactive);
    }

    /** The content checks: airing, parental control, then the app's resolver. */
    public Completable build(Activity activity, ContentTiming content, boolean interactive) {
        this.interactive = interactive;
        return Completable.defer(() -> {
            ContentData data = content.contentData;
            if (data.isProgram() && data.hasEnded() && !data.isCatchupEnabled()) {
                Logger2.getInstance().log(TAG, EventConstants.LogLevel.DEBUG, "program {} no longer airing", data.id);
                return Completable.error(new PlaybackResolverException(PlaybackResolverException.Reason.PROGRAM_NOT_AIRING,
                        data, 29, "Program is not airing anymore"));
            }
            // Without an app resolver (the TV), a programme of a channel not bought is refused as the
            // channel list refuses the channel.
            if (resolver == null && data.isProgram() && ContentChecker.requiresPurchase(data)) {
                if (activity != null) {
                    ToastHelper.show(activity, activity.getString(R.string.asset_not_available), 7L);
                }
                return Completable.error(new PlaybackException(DefaultPlaybackResolver.NOT_PURCHASED, "Content is not part of the subscription"));
            }
            Completable checks = Completable.complete();
            if (PinController.isRestricted(data)) {
                if (!this.interactive || activity == null) {
                    return Completable.error(new PlaybackException(PIN_REQUIRED, "PIN required for restricted content"));
                }
                checks = new PinController(activity).requestPin().flatMapCompletable(entered -> entered
                        ? Completable.complete()
                        : Completable.error(new PlaybackException(PIN_REQUIRED, "PIN not entered for restricted content")));
            }
            PlaybackResolver appResolver = resolver;
            if (appResolver != null) {
                checks = checks.andThen(appResolver.resolve(activity, content, this.interactive));
            }
            return checks;
        });
    }
}
