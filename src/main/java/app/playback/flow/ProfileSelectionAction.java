/*
 * Finishes a profile selection wait started by PlaybackFlowController.startPlayback. When the
 * selection status arrives, it cancels the shared subscription and, on true, opens the playback
 * screen with the flags and intent prepared there.
 */
package app.playback.flow;

import android.app.Activity;
import android.content.Intent;

import app.navigation.ActivityNavigator;
import app.navigation.CatchupUrlBuilder;
import com.symerex.client.connect.core.datasources.ContentData;
import rx.functions.Action1;

public final class ProfileSelectionAction implements Action1 {
    public final Activity activity;
    public final ContentData content;
    public final int[] flags;
    public final Intent intent;

    public ProfileSelectionAction(Activity activity, ContentData contentData, int[] flags, Intent intent) {
        this.activity = activity;
        this.content = contentData;
        this.flags = flags;
        this.intent = intent;
    }

    @Override
    public final void call(Object obj) {
        Activity activity = this.activity;
        ContentData contentData = this.content;
        int[] flags = this.flags;
        Intent intent = this.intent;
        Boolean bool = (Boolean) obj;
        // Releasing first means later status values are no longer received through the shared
        // subscription.
        PlaybackFlowController.releaseSubscription();
        // On false, nothing opens and the pending request ends here.
        if (bool.booleanValue()) {
            ActivityNavigator.start(activity, CatchupUrlBuilder.buildPlayback(contentData, null, true), flags, 0, intent);
        }
    }
}
