/*
 * Drives channel playback for a session host as RxJava Completables: it loads a content list,
 * optionally checks a channel's status, resolves content to a URI and starts playback. One
 * Subscription field holds the running chain, and both entry points, startLoading and playSource,
 * call cancelPending first, so a new request drops the previous one. createPlaybackObservable is
 * the shared core. It maps a timing to a URI and reuses the current media session if that URI is
 * already playing. Otherwise it runs the resolve call and an optional user check, then reports the
 * resolved URI or routes errors to PlaybackErrorHandler. The host must be an AppNavigator, because
 * its activity is used for dialogs and resolving.
 */
package app.marketing.playback;

import android.net.Uri;

import e.a.a.a.b.o0.Channel;
import app.core.dialog.RetryAction;
import app.core.dialog.builder.DialogBuilder;
import app.logging.Logger2;
import player.session.ContentSessionMapper;
import player.session.MediaSessionHolder;
import app.media.session.PlaybackSessionController;
import player.session.resolver.PlaybackResolverBuilder;
import player.session.task.ContentTiming;
import app.marketing.ActivitySession;
import app.AppNavigator;
import app.PlaybackStateListener;
import app.marketing.download.DownloadFlags;
import app.playback.start.ContentHolder;
import app.mainmenu.PlaybackSession;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.lifecycle.AppLifecycle;
import com.symerex.client.connect.core.log.event.EventConstants;
import com.symerex.client.connect.tv.settings.parental.TVParentalControlOverlay;

import java.util.ArrayList;
import java.util.Arrays;

import rx.Completable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

import rx.schedulers.Schedulers;

public class PlaybackHelper {

    public static final String LOG_TAG = "x2";

    public PlaybackSession host;
    public PlaybackStateListener listener;

    /**
     * Only one chain is tracked, so replacing this without cancelPending would leave the old chain
     * running with no reference to stop it.
     */
    public Subscription subscription;

    public ContentData contentData;
    /**
     * PlaybackErrorHandler dereferences this, so it must be set before a PlaybackException reaches
     * that handler; it is not assigned in this class.
     */
    public ContentTiming currentChannel;
    public ContentHolder contentHolder;

    public PlaybackHelper(PlaybackSession host, PlaybackStateListener listener) {
        this.host = host;
        this.listener = listener;
    }

    public final void startLoading(final boolean autoPlay) {
        cancelPending();

        // The list is delivered on the main thread before ChannelLoadFunc builds the playback
        // Completable, and results are observed on the main thread again so the error action runs
        // on the UI thread.
        subscription =
                ChannelSelector.loadContentList()
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMapCompletable(new ChannelLoadFunc(this, autoPlay))
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnError(new ChannelLoadAction(this))
                    .subscribe(ChannelLoadSuccess.instance, ChannelLoadError.instance);
    }

    /**
     * With checkParentalControl true, the channel's status is fetched before playback; otherwise
     * playback is built directly. A failure in either path falls back through ChannelFallbackFunc
     * with the same channel, but a null channel gives an immediate error that bypasses the
     * fallback.
     */
    public final Completable buildChannelObservable(ContentData initialChannel, final boolean checkParentalControl) {
        Completable channelObservable = null;
        if (initialChannel != null) {
            ContentTiming channelTiming = new ContentTiming(initialChannel);
            if (checkParentalControl) {
                // The status fetch takes a one-element list holding only this content's channel.
                channelObservable = ChannelSelector.fetchChannelStatus(new ArrayList<Channel>(Arrays.asList(initialChannel.channel)))
                        .flatMapCompletable(new ChannelFetchFunc(this, channelTiming));
            } else {
                channelObservable = createPlaybackObservable(channelTiming);
            }

            channelObservable = channelObservable.onErrorResumeNext(new ChannelFallbackFunc(this, initialChannel));
        } else {
            channelObservable = Completable.error(new RuntimeException("No initial channel found"));
        }

        return channelObservable;
    }

    public final void showError(String message, Throwable throwable) {
        Logger2.getInstance().log("NET003DEBUG", EventConstants.LogLevel.DEBUG, "PlaybackHelper showError");

        DialogBuilder builder = new DialogBuilder("PlaybackHelper error: " + message);
        // A retry from the dialog is routed back to this helper through RetryHandler.
        builder.retryAction = new RetryAction(new RetryHandler(this));
        builder.throwable = throwable;
        builder.show(((AppNavigator) host).activity);
    }

    public final boolean isAdUri(Uri uri) {
        PlaybackSessionController controller = MediaSessionHolder.getInstance().session;
        return controller != null && controller.isAlreadyPlaying(uri);
    }

    public void startPlayback(ContentData toPlay) {
        // A null item returns before playSource, so any pending chain keeps running.
        if (toPlay == null) return;

        ContentTiming holder = new ContentTiming(toPlay);
        playSource(holder);
    }

    public void playSource(final ContentTiming contentHolder) {
        // Cancelling comes before the background check, so a call made in the background stops the
        // current chain and starts none.
        cancelPending();
        if (AppManager.lifecycle.visibilityState == AppLifecycle.State.BACKGROUND) {
            // no playback is triggered while the app is in the background
            return;
        }

        subscription =
                createPlaybackObservable(contentHolder)
                .subscribe(PlaybackSuccessAction.instance,
                        new PlaybackErrorAction(this));
    }

    public final Completable createPlaybackObservable(final ContentTiming contentData) {
        Uri uri;
        try {
            // A mapping failure becomes an error Completable instead of a thrown exception, so it
            // reaches the subscriber's error handler.
            uri = ContentSessionMapper.toUri(contentData);
        } catch (IllegalArgumentException e) {
            Logger2.getInstance().log(LOG_TAG, EventConstants.LogLevel.ERROR, "exception in getting uri to startPlayback: {}", e);
            return Completable.error(e);
        }

        if (isAdUri(uri)) {
            // When the URI is already playing, resolving and the user check are both skipped, and
            // the direct action runs on the main thread.
            return Completable.fromAction(new DirectAdPlaybackCall(this))
                    .subscribeOn(AndroidSchedulers.mainThread());
        } else {
            final PlaybackResolveCall playCallback
                    = new PlaybackResolveCall(this, contentData);

            androidx.fragment.app.FragmentActivity activity = ((AppNavigator) host).activity;
            // When DownloadFlags.isDisabled is true, the user check stays an immediately
            // completing Completable.
            Completable userCheckCompletable = Completable.complete();
            if (!DownloadFlags.isDisabled) {
                userCheckCompletable = new PlaybackResolverBuilder().build(activity, contentData, true);
            }
            // The resolve call runs first and the user check second; ResolvedUriAction fires only
            // after both complete, and an error from either passes through PlaybackErrorHandler.
            // Nothing runs until the result is subscribed.
            return Completable.fromAction(playCallback)
                    .concatWith(userCheckCompletable)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnCompleted(new ResolvedUriAction(this, uri))
                    .doOnError(new PlaybackErrorHandler(this, activity));
        }
    }

    public final void cancelPending() {
        if (subscription != null) {
            // Nulling the field makes repeated calls no-ops.
            subscription.unsubscribe();
            subscription = null;
        }
    }

    public Completable getPlaybackObservable(Channel channel) {
        // The next channel upward is looked up on the io scheduler, and then mapped to its
        // playback Completable on the main thread.
        return ChannelSelector.getNextChannel(channel, Schedulers.io(),
                        TVParentalControlOverlay.ChannelChangeDirection.DIRECTION_UP)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMapCompletable(new PlaybackRequestMapper(this));
    }

}
