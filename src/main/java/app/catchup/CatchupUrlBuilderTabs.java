/*
 * Opens a content item from a phone tab by logging the request and handing the item to the
 * playback flow controller, which resolves it and plays it. A missing activity or content only
 * logs a warning.
 */
package app.catchup;

import android.app.Activity;
import android.os.Bundle;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.log.event.EventConstants;

import app.logging.Logger2;
import app.playback.flow.PlaybackFlowController;

/**
 * Opens content from a tab of the phone app: the content is resolved and played in the player
 * screen.
 */
public final class CatchupUrlBuilderTabs {
    public static final String TAG = "CatchupUrlBuilderTabs";

    private CatchupUrlBuilderTabs() {
    }

    public static void open(Activity activity, ContentData content, String trackingSource, Bundle extras,
                            PlaybackFlowController.PlaybackCallback callback) {
        // When the activity or content is null the method returns here, so the callback is not
        // called in that case.
        if (activity == null || content == null) {
            Logger2.getInstance().log(TAG, EventConstants.LogLevel.WARN, "cannot open {} without an activity", content);
            return;
        }
        Logger2.getInstance().log(TAG, EventConstants.LogLevel.DEBUG, "open {} from {}", content, trackingSource);
        PlaybackFlowController.resolvePlaybackWithCallback(activity, content, 0, callback, false);
    }
}
