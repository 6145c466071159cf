/*
 * Starts playback in three steps. The play methods wrap content in a NextEpisodeRequest.
 * checkAndStartPlayback runs a login authorization check. On success, startPlayback loads the
 * content on an IO thread and hands the result to PlaybackStartAction on the main thread, or hands
 * errors to PlaybackErrorAction. A failed check goes to PlaybackCheckAction, which may store the
 * request in pendingRequest while it logs in.
 */
package app.playback.start;

import androidx.fragment.app.Fragment;

import app.AppNavigator;
import app.NavHost;
import app.PlaybackStateListener;
import app.mainmenu.PlaybackSession;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.login.LoginController;
import app.di.AppComponent;
import player.session.resolver.PlaybackResolverBuilder;
import core.media.check.login.LoginAuthorizer;
import player.session.content.ContentRepository;
import player.session.content.ContentRequest;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PlaybackStarter {
    public static final String TAG = "h";
    /**
     * Request held while a login runs; PlaybackCheckAction sets it.
     */
    public static NextEpisodeRequest pendingRequest;

    public static void playWithAutoplay(ContentData data, PlaybackSession uiInterface, PlaybackStateListener controller, boolean autoPlay) {
        NextEpisodeRequest request = new NextEpisodeRequest(data);
        request.autoPlay = autoPlay;
        checkAndStartPlayback(request, uiInterface, controller);
    }

    public static void playLive(ContentData data, PlaybackSession uiInterface, PlaybackStateListener controller) {
        NextEpisodeRequest request = new NextEpisodeRequest(data);
        request.isLive = true;
        checkAndStartPlayback(request, uiInterface, controller);
    }

    public static void checkAndStartPlayback(NextEpisodeRequest nextRequest, PlaybackSession uiInterface, PlaybackStateListener controller) {
        LoginController loginController = ((AppComponent.RestComponent) AppManager.dependencies).getLoginController();
        PlaybackResolverBuilder builder = new PlaybackResolverBuilder();
        builder.requiresAuth = true;
        // Completion of the check calls startPlayback, and check errors go to PlaybackCheckAction.
        builder.check(new LoginAuthorizer(loginController)).subscribe(() -> startPlayback(nextRequest, uiInterface, controller), new PlaybackCheckAction(nextRequest, loginController, uiInterface));
    }

    public static void startPlayback(NextEpisodeRequest request, PlaybackSession uiInterface, PlaybackStateListener controller) {
        Fragment topFragment = ((AppNavigator) uiInterface).currentFragment;
        // Does nothing when no fragment is on top or that fragment has no activity, so progress is
        // never shown without a screen.
        if ((topFragment != null ? topFragment.getActivity() : null) == null) {
            return;
        }
        NavHost navHost = (NavHost) controller;
        navHost.showProgress();
        ContentData content = request.contentData;
        boolean isLive = request.isLive;
        // The loaded content passes through ContentRequest with the live flag before it is
        // delivered. Progress shown above is hidden in both handlers.
        ContentRepository.loadContent(content).flatMap(new ContentRequest(isLive)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new PlaybackStartAction(controller, request, uiInterface), new PlaybackErrorAction(controller, uiInterface));
    }
}
