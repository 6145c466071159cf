/*
 * Success handler for content loading. It hides the progress, builds a ContentTiming from the
 * loaded content and the request, and plays it through a PlaybackHelper. Live requests always
 * start at offset 0 and never from a bookmark; they may restart when catch-up or start-over is
 * enabled. Other requests carry autoPlay, play as live only when the content is live and not
 * catch-up, and get a timing logger.
 */
package app.playback.start;

import android.util.TimingLogger;

import app.NavHost;
import app.PlaybackStateListener;
import app.mainmenu.PlaybackSession;
import app.marketing.playback.PlaybackHelper;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.log.event.EventConstants;
import app.logging.Logger2;
import player.session.task.ContentTiming;
import rx.functions.Action1;

public final class PlaybackStartAction implements Action1 {
    public final PlaybackStateListener controller;
    public final NextEpisodeRequest request;
    public final PlaybackSession uiInterface;

    public PlaybackStartAction(PlaybackStateListener controller, NextEpisodeRequest request, PlaybackSession uiInterface) {
        this.controller = controller;
        this.request = request;
        this.uiInterface = uiInterface;
    }

    @Override // rx.functions.Action1
    public final void call(Object obj) {
        PlaybackStateListener controller = this.controller;
        NextEpisodeRequest request = this.request;
        PlaybackSession uiInterface = this.uiInterface;
        ContentData data = (ContentData) obj;
        NavHost navHost = (NavHost) controller;
        navHost.hideProgress();
        Logger2.getInstance().log(PlaybackStarter.TAG, EventConstants.LogLevel.DEBUG, "Attempting to play " + request.contentData, new Object[0]);
        PlaybackHelper helper = new PlaybackHelper(uiInterface, controller);
        // The helper gets a ContentHolder that wraps the same session.
        helper.contentHolder = new ContentHolder(uiInterface);
        ContentTiming params = new ContentTiming(data);
        if (request.isLive) {
            params.startOffset = 0L;
            params.restartAllowed = data.isCatchupEnabled() || data.isStartOverEnabled();
            // playAsLive still follows the loaded content, so a live request for content that is
            // not live does not play as live.
            params.playAsLive = data.isLive();
            params.resumeFromBookmark = false;
            params.liveTune = true;
        } else {
            params.autoPlay = request.autoPlay;
            // Live content that is also catch-up plays as not live, for example when a live
            // program is watched through catch-up.
            params.playAsLive = data.isLive() && !data.isCatchup();
            params.timingLogger = new TimingLogger("PlaybackStartTime", "Content profiling");
            // Without this flag, startOffset keeps the value ContentTiming was built with.
            if (request.startFromBeginning) {
                params.startOffset = 0L;
            }
        }
        helper.playSource(params);
    }
}
