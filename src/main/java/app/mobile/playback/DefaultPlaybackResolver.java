package app.mobile.playback;

import android.app.Activity;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.login.ProfileManager;
import com.symerex.client.connect.core.media.authorization.PlaybackException;

import app.content.loader.DialogHelper;
import app.content.purchase.PurchaseChecker;
import app.playback.flow.PlaybackResolver;
import player.session.task.ContentTiming;
import rx.Completable;

/**
 * The phone app's checks before content plays: the user's subscription must include it (when the
 * user may be asked, the purchase alert tells so), and an out-of-home user may only play what the
 * account allows out of home.
 */
public class DefaultPlaybackResolver implements PlaybackResolver {
    /** PlaybackException code of content the subscription does not include. */
    public static final int NOT_PURCHASED = 4;

    @Override
    public Completable resolve(Activity activity, ContentTiming content, boolean interactive) {
        return Completable.defer(() -> {
            if (content.contentData != null && !(interactive && activity != null
                    ? DialogHelper.ensurePurchased(content.contentData, activity) : PurchaseChecker.isPurchased(content.contentData))) {
                return Completable.error(new PlaybackException(NOT_PURCHASED, "Content is not part of the subscription"));
            }
            ProfileManager profileManager = AppManager.dependencies.getProfileManager();
            if (!profileManager.isUserInHome() && Boolean.TRUE.equals(profileManager.isOOHUserBlocked())) {
                return Completable.error(new PlaybackException(PlaybackException.IN_HOME_ONLY, "Content plays only in home"));
            }
            return Completable.complete();
        });
    }
}
