package player.session;

import android.net.Uri;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.media.constants.MediaConstants;

import java.util.ArrayList;
import java.util.List;

import app.recents.ComponentProvider;
import player.session.task.ContentTiming;

/**
 * Turns content to play into the playback request URI the session controller reads
 * ("playback://session?mediaType=LIVE&id=...&seekPosition=...&isCatchup=..."), and answers which
 * content the player may play.
 */
public final class ContentSessionMapper {

    public static final String SCHEME = "playback";
    public static final String AUTHORITY = "session";

    private ContentSessionMapper() {
    }

    /** Whether on-demand assets are offered. */
    public static boolean isVodEnabled() {
        return ComponentProvider.getClientConfig().getBoolean("enable_vod");
    }

    /**
     * The playback request of the content at its start offset. Throws IllegalArgumentException
     * for content that cannot be played (no content, buttons, networks, series).
     */
    public static Uri toUri(ContentTiming timing) {
        ContentData content = timing != null ? timing.contentData : null;
        if (content == null || content.type == null) {
            throw new IllegalArgumentException("No content to play");
        }
        MediaConstants.MEDIA_TYPE mediaType;
        String id;
        boolean catchup = false;
        switch (content.type) {
            case CHANNEL:
                mediaType = MediaConstants.MEDIA_TYPE.LIVE;
                id = content.channel != null ? content.channel.id : content.id;
                break;
            case PROGRAM:
                mediaType = MediaConstants.MEDIA_TYPE.LIVE;
                catchup = !content.isLive();
                // a programme on air plays as its channel's live stream; catch-up plays the programme
                id = catchup ? (content.program != null ? content.program.id : content.id) : content.getChannelId();
                break;
            case VOD:
                mediaType = MediaConstants.MEDIA_TYPE.VOD;
                id = content.vod != null ? content.vod.id : content.id;
                break;
            case INDIVIDUAL_RECORDING:
                mediaType = MediaConstants.MEDIA_TYPE.RECORDING;
                id = content.recording != null ? content.recording.program_id : content.id;
                break;
            default:
                throw new IllegalArgumentException("Cannot play " + content.type + " " + content.id);
        }
        if (id == null || id.isEmpty()) {
            throw new IllegalArgumentException("No id to play for " + content);
        }
        long seekSeconds = timing.startOffset > 0 ? timing.startOffset / 1000L : 0L;
        return new Uri.Builder().scheme(SCHEME).authority(AUTHORITY)
                .appendQueryParameter("mediaType", mediaType.name())
                .appendQueryParameter("id", id)
                .appendQueryParameter("seekPosition", String.valueOf(seekSeconds))
                .appendQueryParameter("isCatchup", String.valueOf(catchup))
                .build();
    }

    /** The channels of the content that may only be watched at home. */
    public static List<String> map(ContentData content) {
        List<String> inHomeOnly = new ArrayList<>();
        if (content != null && content.channel != null && !content.channel.oohEnabled) {
            inHomeOnly.add(content.channel.id);
        }
        return inHomeOnly;
    }
}
