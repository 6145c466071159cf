package app.playback.session;

import android.app.Activity;
import android.content.Context;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.lifecycle.AppLifecycle;
import com.symerex.client.connect.core.log.event.EventConstants;
import com.symerex.client.connect.core.log.event.media.BlackoutShownEvent;
import com.symerex.client.connect.core.log.event.media.PlaybackStartedEvent;
import com.symerex.client.connect.core.log.event.media.ProgramEndedEvent;
import com.symerex.client.connect.core.log.event.payload.BufferingInfo;
import com.symerex.client.connect.core.log.event.payload.MediaStats;
import com.symerex.client.connect.core.login.LoginStatus;
import com.symerex.client.connect.core.media.constants.MediaConstants;
import com.symerex.client.connect.core.media.streammanager.StreamSessionManager;
import com.symerex.client.rest.data.ProgramData;

import app.logging.Logger2;
import app.media.session.PlaybackSessionController;
import e.a.a.a.b.o0.Channel;
import app.client.core.ui.common.playback.PlaybackSession;
import app.playback.session.player.StreamPlayer;
import app.playback.setup.PlaybackSetup;
import app.recents.ComponentProvider;
import app.settings.AppPreferences;
import app.time.Clock;
import app.common.CollectionUtils;
import player.session.task.MediaPlayer;

import rx.Single;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Plays back a channel in live mode. Once it has played for the configured minimum time it can be added to recents. At all stages of
 * media consume its metadata is pushed out for analytics.
 */
public final class LivePlaybackSession extends MediaPlayer {
	public static final String TAG = "q";

	/** The channel being watched in live mode. */
	public final Channel mediaItem;
	/**
	 * Alternate media id from the controller. When it is non-empty, logProgramStart posts a
	 * BlackoutShownEvent(false).
	 */
	public final String contentKey;

	/** Loads the program of the channel; the result is cached. */
	public final Single<PlaybackSession> programObservable;

	/**
	 * The program last logged as started. It is replaced when a seek ends and may be null before
	 * the first seek.
	 */
	public ProgramData program;

	/* Analytics values pertaining to the duration of current program being watched (minus time when user was away from the player). */

	/** Duration for which the current program was watched. Once computed, this is shared via analytics. */
	public long programDurationMillis = 0L;

	/** Start of program, used to compute duration for which the program was watched. */
	public long programStartMillis = -1L;

	/** Start of the current pause, set only while the app is in the foreground. */
	public long pauseStartMillis = -1L;

	/** Total paused time, subtracted from the duration for which the current program was watched. */
	public long pausedTotalMillis = 0L;

	/** The time at which the live session started. */
	public long liveStartMillis;

	/** Set by onPause(); the end of the previous program is then logged on the next program update. */
	public boolean needsProgramRefresh = false;

	/** The controller whose playback events this session listens to. */
	public final PlaybackSessionController controller;

	/** Listener to player changes so details about current program can update analytics. */
	public final PlaybackSessionController.PlaybackEvents playbackListener = new PlaybackSessionController.PlaybackEvents() {
		@Override
		public void onSeekEnded() {
			// Get the current program
			ProgramData currentProgram = controller.sessionModel.getCurrentProgram();

			// The end must be logged before the start. logProgramEnd resets programStartMillis and
			// the pause totals, so the reverse order would wipe the new program's start time.
			logProgramEnd(program);
			logProgramStart(currentProgram);

			// Set new program
			program = currentProgram;
		}
	};

	/** Instantiates a new live playback session and registers it for playback events of the controller. */
	public LivePlaybackSession(PlaybackSessionController controller, Context context, Activity activity, PlaybackSetup playbackSetup,
			StreamSessionManager sessionManager, String mediaId) {
		super(controller, context, activity, playbackSetup, sessionManager, mediaId);

		mediaItem = controller.sessionModel.media.channel;
		contentKey = controller.getAlternateMediaId();

		// The guide lookup uses the server time at construction. Start, resume, visibility and
		// stop all subscribe to this one cached result, so there is no second lookup.
		programObservable = ProgramMapper.loadProgram(mediaItem.id, Clock.serverTimeMillis()) //
				.flatMap(ProgramMapper.INSTANCE) //
				.doOnError(ProgramFilter.INSTANCE) //
				.subscribeOn(Schedulers.io()) //
				.observeOn(AndroidSchedulers.mainThread()) //
				.toObservable().cacheWithInitialCapacity(1).toSingle();
		this.controller = controller;

		// Receive playback listener callbacks
		controller.pendingListeners.add(playbackListener);
	}

	@Override
	public void startPlayback() {
		programObservable.subscribe(new StartPlaybackOnProgram(this), new StartPlaybackOnError(this));
	}

	@Override
	public void resumePlayback() {
		programObservable.subscribe(new ResumePlaybackOnProgram(this), new ResumePlaybackOnError(this));
	}

	@Override
	public void onPlaybackEnded() {
		super.onPlaybackEnded();
		programObservable.doOnSuccess(new PlaybackEndedOnProgram(this)).toCompletable().onErrorComplete().subscribe();
	}

	@Override
	public long getPlaybackPosition() {
		// Live playback has no position, so this is always 0.
		return 0L;
	}

	@Override
	public void onPlaybackError(String message, long error) {
		// Recoverable errors are only logged. The player is not released and nothing is reloaded.
		if (isRecoverableError(error)) {
			Logger2.getInstance().log(TAG, EventConstants.LogLevel.WARN, "warning: recoverable exception happened: {}, {}",
					new Object[]{message, Long.toHexString(error)});
			return;
		}
		boolean retry = true;
		StreamPlayer streamPlayer = (StreamPlayer) player;
		// A reload is tried only for a DAI stream whose error is not the code excluded here. All
		// other errors go straight to the handler.
		if (error != 2147614727L && streamPlayer.isDaiStream()) {
			boolean fallbackEnabled = false;
			// The DAI fallback switch of the settings
			if (AppPreferences.read(com.ncc.tv.platform.R.string.pref_enable_dai_fallback)) {
				fallbackEnabled = true;
			}
			// With the DAI fallback preference enabled, the error is reported instead of
			// reloading.
			if (fallbackEnabled) retry = false;
		}
		else {
			retry = false;
		}

		// The player is released before either the reload or the error report.
		releasePlayer();
		if (retry) {
			reloadStream().observeOn(AndroidSchedulers.mainThread()).subscribe(new ReloadOnSuccess(this, message, error), new ReloadOnError(this, message, error));
		}
		else handler.post(new PlaybackErrorRunnable(this, message, error));
	}

	@Override
	public void onResume() {
		/* Paused time is discounted from the program duration. */
		if (pauseStartMillis > 0L) {
			// Pause time to get current program duration
			pausedTotalMillis += Clock.elapsedMillis() - pauseStartMillis;
			// Reset so that one interval is never counted twice.
			pauseStartMillis = -1L;
		}
		super.onResume();
	}

	@Override
	public void onPause() {
		// Only a foreground pause opens an interval. onResume (or the program end logged before
		// it) adds the time since here to pausedTotalMillis.
		if (AppManager.appLifecycle.visibilityState == AppLifecycle.State.FOREGROUND) {
			pauseStartMillis = Clock.elapsedMillis();
		}

		super.onPause();
		// Consumed by the next onProgramUpdate, which logs the program end once.
		needsProgramRefresh = true;
	}

	@Override
	public void onSessionStart() {
		super.onSessionStart();
		// Wall-clock time, compared with System.currentTimeMillis in shouldAddRecents. It stays 0
		// until the session starts.
		liveStartMillis = System.currentTimeMillis();

		/* Log video start with no position for live. */
		if (!analyticsSuppressed) {
			// Live has no start position or duration, so the duration is passed as -1.
			playbackTracker.start(MediaConstants.MEDIA_TYPE.LIVE, 0L, -1L);
		}
	}

	@Override
	public void onVisibilityChanged(boolean visible) {
		super.onVisibilityChanged(visible);

		if (visible && !analyticsSuppressed) {
			programObservable.subscribe(new VisibilityOnProgram(this), new VisibilityOnError(this));
		}
	}

	@Override
	public void onPlaybackStop() {
		// Only while the user is still logged in
		if (playbackInstance != null && loginManager.getLoginStatus() == LoginStatus.LoggedIn) {
			programObservable.doOnSuccess(new PlaybackStopOnProgram(this)).toCompletable().onErrorComplete().subscribe();
		}

		super.onPlaybackStop();
	}

	public void onProgramUpdate(PlaybackSession newSession) {
		// Set log end for last program
		if (needsProgramRefresh) {
			// Logged once per pause, because the flag is cleared right after.
			logProgramEnd(program);
			needsProgramRefresh = false;
		}

		resumeRequested = true;
		// Calls super directly. This class's resumePlayback would subscribe to programObservable
		// again.
		super.resumePlayback();
	}

	public void endProgram() {
		// Set log end for last program
		logProgramEnd(null);

		resumeRequested = true;
		super.resumePlayback();
	}

	/** Logs the end of the program that was running before, with the time for which it was watched. */
	public final void logProgramEnd(ProgramData program) {
		EventConstants.LogLevel level = EventConstants.LogLevel.DEBUG;
		// Without a recorded start, the previous programDurationMillis is used, which is 0 after a
		// reset.
		if (pauseStartMillis > 0L) {
			// A pause still open ends here: the program end is logged before the player resumes.
			pausedTotalMillis += Clock.elapsedMillis() - pauseStartMillis;
		}
		if (programStartMillis > 0L) {
			// Gets duration for which the program was watched accounting for any amount of time the playback was paused.
			programDurationMillis = Clock.elapsedMillis() - programStartMillis - (bufferingTracker.getTotalDuration() + pausedTotalMillis);
		}
		if (programDurationMillis < 0L) {
			// A negative duration is reported as -1 instead of a raw negative value.
			programDurationMillis = -1L;
			Logger2.getInstance().log(TAG, level, "Program duration is negative {}", programDurationMillis);
		}
		Logger2.getInstance().mediaStats.update(bufferingTracker);
		MediaStats endStats = Logger2.getInstance().mediaStats;
		endStats.PlayEndedTimestamp = endStats.getCurrentServerTimeSeconds();
		// Integer division truncates, so 40,999 ms becomes "40".
		Logger2.getInstance().mediaStats.MediaConsumedDurationSeconds = String.valueOf(programDurationMillis / 1000L);
		Logger2.getInstance().contentInfo.update(mediaItem, program);
		BufferingInfo bufferingInfo = Logger2.getInstance().bufferingInfo;
		bufferingInfo.BufferingDurationTotalSeconds = bufferingTracker.getTotalDuration() / 1000L;
		bufferingInfo.BufferingOccurrences = bufferingTracker.intervals.size();
		ProgramEndedEvent event = new ProgramEndedEvent();
		Logger2.getInstance().eventBus.events.onNext(event);
		Logger2.getInstance().log(TAG, level, "log program ended {}", event.getPayload().toString());
		// These resets make the next program count from zero. programStartMillis stays -1 until
		// logProgramStart runs.
		bufferingTracker.intervals.clear();
		programStartMillis = -1L;
		pauseStartMillis = -1L;
		programDurationMillis = 0L;
		pausedTotalMillis = 0L;
	}

	public final void logProgramStart(ProgramData program) { /* Reset start times. */
		// Uses the elapsed clock, the same clock as the pause and end values.
		programStartMillis = Clock.elapsedMillis();
		MediaStats startStats = Logger2.getInstance().mediaStats;
		startStats.PlayStartedTimestamp = startStats.getCurrentServerTimeSeconds();
		Logger2.getInstance().contentInfo.update(mediaItem, program);
		// The result is not used
		Integer.toString(MediaPlayer.sessionCount);
		if (CollectionUtils.isNotEmpty(contentKey)) {
			Logger2.getInstance().eventBus.events.onNext(new BlackoutShownEvent(false));
		}
	}

	/** Logs the given playback session so analytic services can detail what was just started */
	public final void logVideoStart(PlaybackSession programSession) {
		Logger2.getInstance().log(TAG, EventConstants.LogLevel.VERBOSE, "log video start with program {}", new Object[]{programSession});
		Logger2.getInstance().contentInfo.update(mediaItem, (programSession != null) ? programSession.getProgram() : null);
		Logger2.getInstance().mediaStats.update(bufferingTracker);

		PlaybackStartedEvent event = new PlaybackStartedEvent();
		Logger2.getInstance().eventBus.events.onNext(event);
	}

	public final boolean shouldAddRecents() {
		/* Only add to recents once live playback has lasted the configured minimum */
		boolean shouldAdd = recentsEnabled
				&& liveStartMillis != 0L // ensure that live video had a chance to start playing
				&& System.currentTimeMillis()
						- liveStartMillis >= ComponentProvider.getClientConfig().getSetting("min_live_recents_duration_secs") * 1000;
		return shouldAdd;
	}

	@Override
	public void detachListener() {
		super.detachListener();
		// Removes the listener that was added in the constructor.
		controller.pendingListeners.remove(playbackListener);
	}

	@Override
	public String getContentId() {
		return (mediaItem != null) ? mediaItem.id : null;
	}
}
