/*
 * Error side effect for the content load stage of PlaybackFlowController.startPlayback. It logs
 * the failure under the controller's tag and hands the throwable to handlePlaybackError, which
 * picks the dialog to show.
 */
package app.playback.flow;

import android.app.Activity;

import app.logging.Logger2;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.log.event.EventConstants;
import rx.functions.Action1;

public final class PlaybackFailureAction implements Action1 {
    public final Activity activity;
    public final ContentData content;
    /**
     * Forwarded as the closeOnPlayback argument of handlePlaybackError.
     */
    public final boolean showDialog;

    public PlaybackFailureAction(Activity activity, ContentData contentData, boolean showDialog) {
        this.activity = activity;
        this.content = contentData;
        this.showDialog = showDialog;
    }

    @Override
    public final void call(Object obj) {
        Activity activity = this.activity;
        ContentData contentData = this.content;
        boolean showDialog = this.showDialog;
        Throwable th = (Throwable) obj;
        Logger2 logger = Logger2.getInstance();
        String str = PlaybackFlowController.TAG;
        logger.log(str, EventConstants.LogLevel.ERROR, "Failed to acquire playable content with error:" + th, new Object[0]);
        PlaybackFlowController.handlePlaybackError(th, activity, contentData, showDialog);
    }
}
