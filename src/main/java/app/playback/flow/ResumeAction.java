/*
 * Rx callback that decides how to continue after a resumable-content check. Available content is
 * tried on the fragment, and the controller is resumed if that fails. An unavailable start-over
 * queues a retry and shows at most one expired alert. Any other case fetches the program and plays
 * it, or restarts the current stream.
 */
package app.playback.flow;

import app.recents.ChannelRouter;
import app.toast.alert.GenericAlert;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.media.data.ResumableContent;
import com.symerex.client.connect.mobile.playback.MobilePlaybackFragment;
import com.symerex.client.rest.data.ProgramData;
import com.ncc.tv.platform.R;

import data.request.RequestContext;
import player.session.task.StartoverExpiredAlert;

import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public final class ResumeAction implements rx.functions.Action1 {
	public final MobilePlaybackFragment fragment;
	public final ContentData content;

	public ResumeAction(MobilePlaybackFragment fragment, ContentData content) {
		this.fragment = fragment;
		this.content = content;
	}

	@Override
	public void call(Object o) {
		ResumableContent state = (ResumableContent) o;
		if (state.available) {
			if (!fragment.tryPlayContent(content)) {
				fragment.playbackController.resume();
			}
		} else if (state.type == ResumableContent.Type.STARTOVER) {
			// The pending retry is replaced on every call, even while an alert is already showing,
			// so the latest fragment and content are the ones retried.
			StartoverExpiredAlert.pendingAction = new StartoverRetry(fragment, content);
			// The static flag stops repeated calls from stacking alerts, and it is set before
			// show().
			if (!StartoverExpiredAlert.showing) {
				GenericAlert.Builder alert = new GenericAlert.Builder();
				alert.titleRes = R.string.startover_expired_title;
				alert.messageRes = R.string.startover_expired_message;
				alert.positiveButtonRes = R.string.ok;
				alert.setCancelable(false);
				alert.positiveListener = StartoverExpiredAlert.OkListener.INSTANCE;
				alert.dismissListener = StartoverExpiredAlert.DismissListener.INSTANCE;
				StartoverExpiredAlert.showing = true;
				alert.show();
			}
		} else {
			// Fetch the program in the background and try to play it, otherwise restart the current stream
			Single<ProgramData> programRequest = ChannelRouter.loadData(content.getId(), "program", null).map(loaded -> loaded.program);
			// If the fetched program cannot be played, or cannot be fetched, the current stream is
			// restarted with its existing URI and configuration.
			programRequest.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(program -> {
				// This lambda runs on the Android main thread because of observeOn, while the load
				// itself runs on the io scheduler.
				if (!fragment.tryPlayContent(ChannelRouter.toContentData(program))) {
					fragment.startPlayback(fragment.mediaUri, fragment.playbackConfiguration);
				}
			}, error -> fragment.startPlayback(fragment.mediaUri, fragment.playbackConfiguration));
		}
	}
}
