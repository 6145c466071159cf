package app.marketing.playback;

import android.net.Uri;

import com.symerex.client.connect.core.media.params.PlaybackConfiguration;

import app.AppNavigator;
import app.media.session.PlaybackSessionController;
import player.session.MediaSessionHolder;
import player.session.task.ContentTiming;
import rx.functions.Action0;

/**
 * The checks passed: the main session plays the content's URI with the options of the request, and
 * the player screen comes in front.
 */
public final class ResolvedUriAction implements Action0 {
    public final PlaybackHelper helper;
    public final Uri uri;

    public ResolvedUriAction(PlaybackHelper helper, Uri uri) {
        this.helper = helper;
        this.uri = uri;
    }

    @Override
    public void call() {
        PlaybackSessionController session = MediaSessionHolder.getInstance().session;
        if (session == null) {
            throw new IllegalStateException("No playback session to play " + uri);
        }
        ContentTiming timing = helper.currentChannel;
        PlaybackConfiguration configuration = new PlaybackConfiguration();
        if (timing != null) {
            configuration.autoPlay = timing.autoPlay;
            configuration.resumeFromBookmark = timing.resumeFromBookmark;
            configuration.timingLogger = timing.timingLogger;
        }
        session.playUri(liveAtLivePoint(uri, timing), configuration);
        ((AppNavigator) helper.host).showPlayer(timing != null ? timing.contentData : helper.contentData);
    }

    /**
     * Live content that is not played from a position (no start-over, no bookmark) plays at the
     * live point, which the session asks for with seek position -1.
     */
    static Uri liveAtLivePoint(Uri uri, ContentTiming timing) {
        boolean live = "LIVE".equals(uri.getQueryParameter("mediaType"))
                && !Boolean.parseBoolean(uri.getQueryParameter("isCatchup"));
        if (!live || (timing != null && timing.startOffset > 0)) {
            return uri;
        }
        Uri.Builder builder = uri.buildUpon().clearQuery();
        for (String name : uri.getQueryParameterNames()) {
            builder.appendQueryParameter(name, "seekPosition".equals(name) ? "-1" : uri.getQueryParameter(name));
        }
        return builder.build();
    }
}
