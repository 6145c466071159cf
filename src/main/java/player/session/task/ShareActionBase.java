package player.session.task;

import android.content.Context;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.log.event.EventConstants;
import com.symerex.client.connect.core.media.playflow.PlaybackResolverException;

import app.logging.Logger2;

/**
 * What a screen does when playback resolution ends with something other than "play": a program
 * that no longer airs gets an alert, shared content gets its playback options, and resolved content
 * is played. Screens override the parts they support.
 */
public abstract class ShareActionBase {
    public static final String TAG = "ShareActionBase";

    public void showNoLongerAiringAlert() {
        Logger2.getInstance().log(TAG, EventConstants.LogLevel.DEBUG, "program no longer airing");
    }

    public void playContent(ContentData data) {
        Logger2.getInstance().log(TAG, EventConstants.LogLevel.DEBUG, "no player for {}", data);
    }

    public void showShareDialog(ContentData sharedContent) {
        Logger2.getInstance().log(TAG, EventConstants.LogLevel.DEBUG, "no playback options for {}", sharedContent);
    }

    public Context getAppContext() {
        return null;
    }

    public Context getContext() {
        return getAppContext();
    }

    /** Acts on the reason a resolution ended with; the payload is the content it concerns. */
    public void handleResolverError(Context context, PlaybackResolverException.Reason reason, Object payload) {
        Logger2.getInstance().log(TAG, EventConstants.LogLevel.DEBUG, "resolver result {} for {}", reason, payload);
        if (reason == null) {
            return;
        }
        switch (reason) {
            case PROGRAM_NOT_AIRING:
                showNoLongerAiringAlert();
                break;
            case SHOW_PLAYBACK_OPTIONS:
                if (payload instanceof ContentData) {
                    showShareDialog((ContentData) payload);
                }
                break;
            case PLAY_CONTENT:
                if (payload instanceof ContentData) {
                    playContent((ContentData) payload);
                }
                break;
            default:
                break;
        }
    }
}
