/*
 * Plays an on-demand video and reports it to analytics and recents. Both constructors read the
 * item from the controller's session model. startPlayback starts the tracker at the current
 * position with the item's duration, fills content info and media stats, and posts a
 * playback-started event. Becoming visible and stopping refresh the content info. Recents are
 * saved at end of media with the full duration as bookmark, or on stop with the current position
 * while the user is logged in.
 */
package app.playback.session;

import android.app.Activity;
import android.content.Context;

import com.symerex.client.connect.core.log.event.EventConstants;
import com.symerex.client.connect.core.log.event.media.PlaybackStartedEvent;
import com.symerex.client.connect.core.login.LoginStatus;
import com.symerex.client.connect.core.media.constants.MediaConstants;
import com.symerex.client.connect.core.media.streammanager.StreamSessionManager;
import com.symerex.client.rest.data.VideoOnDemandData;

import app.logging.Logger2;
import app.media.session.PlaybackSessionController;
import app.playback.setup.PlaybackSetup;
import app.recents.MediaItems;
import app.recents.RecentsManager;
import player.session.task.MediaPlayer;

/** Plays back an on-demand video. The video is added to recents and at all stages of media consume its metadata is pushed out for
 * analytics. */
public class VodPlaybackSession extends MediaPlayer {
	public static final String TAG = "s";

	/**
	 * Read from the session model's media once, in the constructor; onPlaybackEnded and
	 * onPlaybackStop check it for null before adding recents.
	 */
	public final VideoOnDemandData vodItem;

	@Override
	public void startPlayback() {
		/* Set new StartPlayPosition and Duration */
		playbackTracker.start(MediaConstants.MEDIA_TYPE.VOD, getCurrentPosition(), vodItem.duration);

		Logger2.getInstance().contentInfo.update(vodItem, null);
		Logger2.getInstance().mediaStats.update(bufferingTracker);
		Logger2.getInstance().log(TAG, EventConstants.LogLevel.VERBOSE, "Log video start for on demand item named {}", new Object[]{vodItem.name});
		PlaybackStartedEvent event = new PlaybackStartedEvent();
		Logger2.getInstance().eventBus.events.onNext(event);
	}

	@Override
	public long getPlaybackPosition() {
		return getCurrentPosition();
	}

	@Override
	public void onPlaybackEnded() {
		super.onPlaybackEnded();

		if (recentsEnabled && vodItem != null) {
			// The full duration is used as the bookmark, so a video played to its end is recorded
			// as fully watched.
			long bookmark = vodItem.duration;
			RecentsManager.logRecents("Add recents for vod");
			RecentsManager.saveRecents(RecentsManager.buildRecentsItems(MediaItems.fromVod(vodItem), bookmark, false));
		}
	}

	@Override
	public void onStopped() {
		Logger2.getInstance().log(TAG, EventConstants.LogLevel.VERBOSE, "onStopped()", new Object[0]);

		Logger2.getInstance().contentInfo.update(vodItem, null);
		super.onStopped();
	}

	@Override
	public void onVisibilityChanged(boolean visible) {
		super.onVisibilityChanged(visible);

		if (visible && !analyticsSuppressed) {
			Logger2.getInstance().contentInfo.update(vodItem, null);
		}
	}

	@Override
	public void onPlaybackStop() {
		EventConstants.LogLevel level = EventConstants.LogLevel.VERBOSE;
		Logger2.getInstance().log(TAG, level, "stop PlaybackInstance: {}", new Object[]{playbackInstance});

		if (playbackInstance != null && loginManager.getLoginStatus() == LoginStatus.LoggedIn) {
			// A negative position is clamped to zero before it is stored as the bookmark.
			bookmarkPosition = Math.max(0L, getCurrentPosition());

			// Recents are only added when they were not skipped for this session, in addition to
			// the recents setting checked below.
			if (!recentsSkipped) {
				Logger2.getInstance().log(TAG, level, "Recents Add VOD");
				if (recentsEnabled && vodItem != null && playbackInstance != null) {
					long bookmark = getCurrentPosition();
					RecentsManager.logRecents("Add recents for vod");
					RecentsManager.saveRecents(RecentsManager.buildRecentsItems(MediaItems.fromVod(vodItem), bookmark, false));
				}
			}
		}

		// The superclass stop runs last, after the bookmark and recents have been handled.
		super.onPlaybackStop();
	}

	/** Instantiates a new playback session without an activity. */
	public VodPlaybackSession(PlaybackSessionController controller, Context context, PlaybackSetup playbackSetup,
			StreamSessionManager sessionManager, String mediaId) {
		// The activity is passed as null here; only the context is given.
		super(controller, context, null, playbackSetup, sessionManager, mediaId);
		vodItem = controller.sessionModel.media.vodData;
	}

	public VodPlaybackSession(PlaybackSessionController controller, Activity activity, PlaybackSetup playbackSetup,
			StreamSessionManager sessionManager, String mediaId) {
		// The application context of the activity is passed, not the activity itself.
		super(controller, activity.getApplicationContext(), activity, playbackSetup, sessionManager, mediaId);
		vodItem = controller.sessionModel.media.vodData;
	}

	@Override
	public String getContentId() {
		return vodItem.id;
	}
}
