package player.session;

import com.symerex.client.connect.core.log.event.EventConstants;

import app.logging.Logger2;
import app.util.StringUtil;
import rx.functions.Action1;

/**
 * Stores the URL template the playback info service gave for a media class (under
 * "URL_TEMPLATE_" and the media class), or logs an error when it gave none.
 */
public final class PlaybackInfoErrorAction implements Action1<PlaybackInfoCall.PlaybackInfo> {
    public final PlaybackUrlBuilder builder;
    public final String mediaId;

    public PlaybackInfoErrorAction(PlaybackUrlBuilder builder, String mediaId) {
        this.builder = builder;
        this.mediaId = mediaId;
    }

    @Override
    public void call(PlaybackInfoCall.PlaybackInfo info) {
        if (info == null || StringUtil.isEmpty(info.url_template)) {
            Logger2.getInstance().log(PlaybackUrlBuilder.TAG, EventConstants.LogLevel.ERROR, "no url template for {}", mediaId);
            return;
        }
        builder.preferences.edit().putString("URL_TEMPLATE_" + mediaId, info.url_template).apply();
    }
}
