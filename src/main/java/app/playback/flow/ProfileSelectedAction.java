package app.playback.flow;

import android.app.Activity;

import app.logging.Logger2;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.log.event.EventConstants;

/**
 * Called with a Boolean profile-selection result, which must be non-null. A false is "not picked yet"
 * (also the status when the wait begins); on true the subscription is released and playback starts.
 */
public final class ProfileSelectedAction implements rx.functions.Action1 {
	public final Activity activity;
	public final ContentData content;
	public final int position;
	public final PlaybackFlowController.PlaybackCallback callback;
	public final boolean autoStart;

	public ProfileSelectedAction(Activity activity, ContentData content, int position, PlaybackFlowController.PlaybackCallback callback, boolean autoStart) {
		this.activity = activity;
		this.content = content;
		this.position = position;
		this.callback = callback;
		this.autoStart = autoStart;
	}

	@Override
	public void call(Object o) {
		Boolean result = (Boolean) o;
		if (result) {
			PlaybackFlowController.releaseSubscription();
			Logger2.getInstance().log(PlaybackFlowController.TAG, EventConstants.LogLevel.DEBUG, "Profile selected successfully, now resolve content and start playback", new Object[0]);
			PlaybackFlowController.startPlayback(activity, content, position, callback, autoStart);
		}
	}
}
