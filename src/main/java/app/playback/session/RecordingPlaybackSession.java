package app.playback.session;

import android.app.Activity;
import android.content.Context;

import com.symerex.client.connect.core.log.event.EventConstants;
import com.symerex.client.connect.core.log.event.media.PlaybackStartedEvent;
import com.symerex.client.connect.core.login.LoginStatus;
import com.symerex.client.connect.core.media.constants.MediaConstants;
import com.symerex.client.connect.core.media.streammanager.StreamSessionManager;
import com.symerex.client.connect.core.recording.RecordingUtils;
import com.symerex.client.rest.data.Recording;

import app.content.loader.ViewUtils;
import app.logging.Logger2;
import app.media.session.PlaybackSessionController;
import e.a.a.a.b.o0.Channel;
import app.playback.setup.PlaybackSetup;
import app.recents.MediaItems;
import app.recents.RecentsManager;
import player.session.task.MediaPlayer;

/** Plays back a recording. The recording is added to recents and at all stages of media consume its metadata is pushed out for
 * analytics. */
public class RecordingPlaybackSession extends MediaPlayer {
	public static final String TAG = "r";

	/** The recording being played back. */
	public final Recording recording;

	/** Set when playback starts and by onPause(); the recording is then added to recents once. */
	public boolean recentsPending = false;

	/** Instantiates a new recording playback session. The recording must have full details. */
	public RecordingPlaybackSession(PlaybackSessionController controller, Context context, Activity activity, PlaybackSetup playbackSetup,
			StreamSessionManager sessionManager, String mediaId) {
		super(controller, context, activity, playbackSetup, sessionManager, mediaId);

		Channel channel = controller.sessionModel.media.channel;
		recording = controller.sessionModel.getRecording();

		// Rejects a null recording or one without full details. Later code reads its start and end
		// times, name and schedule.
		if (recording == null || !RecordingUtils.INSTANCE.isFullDetails(recording)) throw new IllegalArgumentException(
				"Recording object should be full details recording!");
	}

	@Override
	public void startPlayback() {
		// The duration is the recording's end time minus its start time.
		playbackTracker.start(MediaConstants.MEDIA_TYPE.VOD, getPlaybackPosition(), recording.recording_end_time - recording.recording_start_time);
		recentsPending = true;
		updateRecordingStats();

		Logger2.getInstance().log(TAG, EventConstants.LogLevel.VERBOSE, "log video start for recording named {}", new Object[]{recording.name});
		PlaybackStartedEvent event = new PlaybackStartedEvent();
		Logger2.getInstance().eventBus.events.onNext(event);
	}

	@Override
	public void onPlaybackEnded() {
		super.onPlaybackEnded();

		/* Add recents on end of media */
		if (recentsEnabled && recentsPending && recording != null) {
			Logger2.getInstance().log(TAG, EventConstants.LogLevel.VERBOSE, "Add recents for recording player on EOM.", new Object[0]);
			// Cleared before adding, so each start or pause yields at most one recent. addRecents shares
			// this flag.
			recentsPending = false;
			long duration = ViewUtils.getDuration(recording);
			RecentsManager.logRecents("Add recents for Recording.");
			RecentsManager.saveRecents(RecentsManager.buildRecentsItems(MediaItems.fromRecording(recording), duration, false));
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// A pause sets this flag again, so recents are added once more after it.
		recentsPending = true;
	}

	@Override
	public void onStopped() {
		Logger2.getInstance().log(TAG, EventConstants.LogLevel.VERBOSE, "onStopped()", new Object[0]);

		updateRecordingStats();

		super.onStopped();
	}

	@Override
	public void onVisibilityChanged(boolean visible) {
		super.onVisibilityChanged(visible);

		if (visible && !analyticsSuppressed) {
			updateRecordingStats();

			String sessionKey = String.valueOf(getPlaybackPosition());
			Logger2.getInstance().mediaStats.VideoStartPosition = sessionKey;
		}
	}

	@Override
	public void onPlaybackStop() {
		// Make sure user was logged in when recents added
		if (playbackInstance != null && loginManager.getLoginStatus() == LoginStatus.LoggedIn) {
			// Clamped at 0. getPlaybackPosition derives its value from this bookmark.
			bookmarkPosition = Math.max(0L, getCurrentPosition());

			if (!recentsSkipped) addRecents();
		}

		super.onPlaybackStop();
	}

	/** Adds the recording to recents with the time for which it was watched. */
	public void addRecents() {
		Logger2.getInstance().log(TAG, EventConstants.LogLevel.VERBOSE, "Add recents for recording player on playback stopped.", new Object[0]);

		// recentsPending is set on start and on pause, so a stop adds the recording once.
		if (recentsEnabled && recentsPending && recording != null && playbackInstance != null) {
			recentsPending = false;

			long recordingScheduledStartingTime = RecordingUtils.INSTANCE.getSchedule(recording).startTime;
			// The current time of the recording playback session
			long oldPosition = getCurrentPosition();

			// Example: a scheduled start of 1,000,000 and a position of 1,600,000 give 600,000.
			long viewingDuration = oldPosition - recordingScheduledStartingTime;
			final Recording lastRecording = recording;
			RecentsManager.logRecents("Add recents for Recording.");
			RecentsManager.saveRecents(RecentsManager.buildRecentsItems(MediaItems.fromRecording(lastRecording), viewingDuration, false));
		}
	}

	@Override
	public long getPlaybackPosition() {
		// Position relative to the start of the recording
		long playbackPosition = bookmarkPosition - recording.recording_start_time;
		return (playbackPosition > 0L) ? playbackPosition : 0L;
	}

	public void updateRecordingStats() {
		if (recording != null) {
			Logger2.getInstance().contentInfo.update(recording, "recording");
			if (RecordingUtils.INSTANCE.isLive(recording)) {
				// A live recording is expected to have a non-null category here.
				Logger2.getInstance().contentInfo.ContentType = recording.category.contains("movies") ? "Live - Recording (Movie)"
						: "Live - Recording (Show)";
			}
		}
		Logger2.getInstance().mediaStats.update(bufferingTracker);
	}

	@Override
	public String getContentId() {
		return (recording != null) ? recording.id : null;
	}
}
