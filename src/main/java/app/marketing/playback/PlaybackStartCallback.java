/*
 * Starts playback for a content item and reacts to the outcome. start looks up the channel by the
 * program's channel id and subscribes a PlaybackSubscriber to the helper's playback observable,
 * with errors logged by ErrorLogAction. onSuccess marks playback active, hides loading, and then
 * either restarts from zero or plays; onError only logs.
 */
package app.marketing.playback;

import android.support.v4.media.session.MediaControllerCompat;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;

import e.a.a.a.b.o0.Channel;
import app.AppNavigator;
import app.PlaybackStateListener;
import app.mainmenu.PlaybackSession;
import app.playback.flow.PlaybackFlowController.PlaybackCallback;
import player.session.MediaSessionHolder;
import player.session.PlaybackErrorHandler;

public class PlaybackStartCallback implements PlaybackCallback
{
    public final PlaybackSession controller;
    public final ContentData content;
    public final MediaControllerCompat mediaController;
    public final PlaybackStateListener listener;

    public PlaybackStartCallback(PlaybackSession controller,
                                 ContentData content,
                                 MediaControllerCompat mediaController,
                                 PlaybackStateListener listener)
    {
        this.controller = controller;
        this.content = content;
        this.mediaController = mediaController;
        this.listener = listener;
    }

    public void start()
    {
        // The channel comes from the content's program data, so content.programData must be set
        // before start is called.
        Channel channel = AppManager.startupManager.getEpgRepository().getChannel(content.programData.channel_id);
        new PlaybackHelper(controller, listener)
                .getPlaybackObservable(channel)
                .subscribe(new PlaybackSubscriber(listener), ErrorLogAction.INSTANCE);
    }

    /**
     * The controller must be an AppNavigator. When PlaybackErrorHandler says the active session
     * needs a restart, the stream seeks to 0 instead of calling play.
     */
    @Override
    public void onSuccess()
    {
        ((AppNavigator)controller).setPlaybackActive(true);
        ((AppNavigator)controller).hideLoading();
        if (PlaybackErrorHandler.isRestartRequired(content, MediaSessionHolder.getInstance().activeSession))
        {
            mediaController.getTransportControls().seekTo(0L);
        }
        else
        {
            mediaController.getTransportControls().play();
        }
    }

    /** The playback could not start: the error is logged. */
    @Override
    public void onError(Throwable th)
    {
        ErrorLogAction.INSTANCE.call(th);
    }
}
