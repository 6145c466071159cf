/*
 * Turns media session transport commands into actions on a playback session controller, choosing
 * the path from the ordinal of the state tracker's state; most player work happens only at ordinal
 * 4. Seek positions arrive in milliseconds and become seconds: added to a program or recording
 * start for live and recordings, or used as-is for VOD. Live seeks go through seekToPosition,
 * which clamps to the live edge, may switch to a catchup URI, and otherwise ends in seekAndResume.
 * An optional SessionStatus guard, when active, blocks resuming on-demand content and switching to
 * catchup.
 */
package app.media.session;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.media.session.MediaSessionCompat;
import android.util.TimingLogger;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.log.event.EventConstants;
import com.symerex.client.connect.core.media.constants.MediaConstants;
import com.symerex.client.connect.core.media.params.PlaybackConfiguration;
import com.symerex.client.connect.core.media.session.State;
import com.symerex.client.connect.core.recording.RecordingUtils;
import com.symerex.client.mediaengine.MobiAudioTrackType;
import com.symerex.client.mediaengine.PlayerState;
import com.symerex.client.rest.data.ProgramData;
import com.symerex.client.rest.data.Recording;

import media.engine.MediaEngine;
import app.base.core.engine.impl.player.AudioTrackEngine;
import app.base.core.engine.tracks.AudioTrack;
import e.a.a.a.b.o0.Channel;
import app.logging.Logger2;
import player.session.PlaybackErrorHandler;
import app.base.core.feature.tv.media.audio.AudioSettings;
import player.session.CcManager;
import app.playback.model.SessionModel;
import player.session.task.MediaPlayer;
import player.session.task.ResumePlaybackTask;
import app.navigation.CatchupUrlBuilder;
import app.time.Clock;

/**
 * Media session callback that forwards remote transport commands and custom actions to the
 * playback session.
 */
public class SessionMediaCallback extends MediaSessionCompat.Callback {
    public final PlaybackSessionController session;
    /**
     * May be null; every check here treats null as an inactive session.
     */
    public final SessionStatus guard;
    /**
     * Built from this same session; the custom actions reach the player and playback policy
     * through its session field.
     */
    public final AnalyticsTracker commands;

    public SessionMediaCallback(PlaybackSessionController session, SessionStatus guard) {
        this.session = session;
        this.commands = new AnalyticsTracker(this.session);
        this.guard = guard;
    }

    @Override
    public void onStop() {
        Logger2.get().log("MediaSession", EventConstants.LogLevel.DEBUG, "got command: STOP in state: {}", this.session.stateTracker.state);
        // Ordinal 1 just records STOPPED, ordinals 2 and 4 stop any existing player
        // asynchronously, ordinal 3 transitions to PLAYING with false; every other ordinal is
        // ignored.
        switch (this.session.stateTracker.state.ordinal()) {
            case 1:
                this.session.stateTracker.setState(State.STOPPED);
                break;
            case 2:
            case 4:
                if (this.session.player != null) {
                    this.session.stopPlayerAsync(this.session.player).subscribe();
                }

                break;
            case 3:
                this.session.stateTracker.transitionTo(State.PLAYING, false);
        }

    }

    @Override
    public void onPlay() {
        // Acts only at ordinal 4 with a paused player, and dereferences the player without a null
        // check in that state.
        if (this.session.stateTracker.state.ordinal() == 4 && this.session.player.isPaused()) {
            if (this.session.sessionModel.mediaType == MediaConstants.MEDIA_TYPE.LIVE) {
                // Live resume goes through seekToPosition with the current time, so the live-edge
                // clamp and catchup checks apply first; the player state is then set to PLAY.
                this.seekToPosition(this.session.player.getCurrentTime());
                this.session.playerState = PlayerState.PLAY;
            } else if ((this.session.sessionModel.mediaType == MediaConstants.MEDIA_TYPE.VOD || this.session.sessionModel.mediaType == MediaConstants.MEDIA_TYPE.RECORDING) && (this.guard == null || !this.guard.isSessionActive())) {
                MediaPlayer player = this.session.player;
                player.handler.post(new ResumePlaybackTask(player));
            }
        }

    }

    @Override
    public void onPause() {
        Logger2.get().log("MediaSession", EventConstants.LogLevel.DEBUG, "got command: PAUSE in state: {}", this.session.stateTracker.state);
        // Pause applies only at ordinal 4; in every other state it is ignored.
        if (this.session.stateTracker.state.ordinal() == 4) {
            this.session.player.pause();
        }

    }

    @Override
    public void onCustomAction(String action, Bundle extras) {
        AnalyticsTracker commands = this.commands;
        switch (action) {
            case "muteCustomAction": {
                // Muted maps to volume 0.0 and unmuted to 1.0; with no player or engine nothing
                // changes.
                boolean muted = extras.getBoolean("muteState", false);
                MediaPlayer player = commands.session.player;
                if (player != null) {
                    Logger2.get().log(MediaPlayer.TAG, EventConstants.LogLevel.VERBOSE, "mute({})", muted);
                    MediaEngine engine = player.engine;
                    if (engine != null) {
                        engine.setVolume(muted ? 0.0F : 1.0F);
                    }
                }
                break;
            }
            case "ccCustomAction": {
                boolean captionsEnabled = extras.getBoolean("ccState");
                // The caption flag is set globally even with no player; an existing player then
                // refreshes its captions.
                CcManager.setCaptionsEnabled(captionsEnabled);
                MediaPlayer player = commands.session.player;
                if (player != null) {
                    player.refreshCaptions();
                }
                break;
            }
            case "autoResumeCustomAction": {
                PlaybackSessionController target = commands.session;
                // A missing extra defaults to true.
                boolean autoResume = extras.getBoolean("autoResumeState", true);
                target.playbackPolicy.autoResume = autoResume;
                break;
            }
            case "setAudioTrackCustomAction": {
                // The int is used as an index into MobiAudioTrackType.values(), so an out-of-range
                // value throws ArrayIndexOutOfBoundsException.
                MobiAudioTrackType type = MobiAudioTrackType.values()[extras.getInt("audioTrackTypePreference")];
                String language = extras.getString("audioTrackLanguagePreference");
                MediaPlayer player = commands.session.player;
                if (player != null) {
                    // The preference is stored globally only when a player exists, and it reaches
                    // the engine only if that engine is an AudioTrackEngine.
                    AudioTrack preference = AudioSettings.audioPreference = new AudioTrack(language, type);
                    MediaEngine engine = player.engine;
                    if (engine instanceof AudioTrackEngine) {
                        ((AudioTrackEngine) engine).setAudioPreference(preference);
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public boolean onMediaButtonEvent(Intent mediaButtonEvent) {
        // Reports every media button event as handled without calling the base class, so key
        // presses are never mapped to onPlay or onPause.
        return true;
    }

    @Override
    public void onPlayFromUri(Uri uri, Bundle extras) {
        PlaybackConfiguration configuration = new PlaybackConfiguration();
        // Each remote URI request gets a fresh configuration with its own start-time timing
        // logger.
        configuration.timingLogger = new TimingLogger("PlaybackStartTime", "remote uri playback invoke");
        this.session.playUri(uri, configuration);
    }

    @Override
    public void onSeekTo(long position) {
        // Counts a forward seek only when the target is past the controller's last reported
        // position; an equal or earlier target counts as rewind.
        if (position - this.session.mediaController.getPlaybackState().getPosition() > 0L) {
            Logger2.get().analytics.updateCount("forward");
        } else {
            Logger2.get().analytics.updateCount("rewind");
        }

        Logger2.get().log("MediaSession", EventConstants.LogLevel.DEBUG, "got command: SEEK to offset {} in state: {}", position, this.session.stateTracker.state);
        switch (this.session.stateTracker.state.ordinal()) {
            case 1:
            case 2:
            case 3:
                // Before playback, the offset is only saved on the pending request, in seconds;
                // for example, 90000 ms becomes 90.
                this.session.request.seekPosition = (int) position / 1000;
                break;
            case 4:
                if (this.session.sessionModel.mediaType == MediaConstants.MEDIA_TYPE.LIVE && this.session.sessionModel.liveContent != null) {
                    long absoluteTime = this.toAbsoluteTime(position);
                    Logger2.get().log("MediaSession", EventConstants.LogLevel.DEBUG, "LIVE seeking to absolute timetamp {}", absoluteTime);
                    this.seekToPosition(absoluteTime);
                } else {
                    long absoluteTimestamp;
                    // An ongoing recording that is still in progress jumps to live when either the
                    // raw position or its absolute time falls within the live threshold of now.
                    if (this.session.sessionModel.mediaType == MediaConstants.MEDIA_TYPE.RECORDING && this.session.sessionModel.content.isRecordingInProgress() && this.session.sessionModel.ongoing && (position > Clock.now() - RecordingUtils.INSTANCE.getLiveThreshold() || this.toAbsoluteTime(position) >= Clock.now() - RecordingUtils.INSTANCE.getLiveThreshold())) {
                        absoluteTimestamp = this.toAbsoluteTime(position);
                        this.session.seekToLive(this.session.sessionModel.getProgram(), absoluteTimestamp);
                        Logger2.get().log("MediaSession", EventConstants.LogLevel.DEBUG, "ONGOING RECORDING seeking to live timestamp {}", absoluteTimestamp);
                    } else if (this.session.sessionModel.mediaType == MediaConstants.MEDIA_TYPE.RECORDING) {
                        Recording recording = this.session.sessionModel.getRecording();
                        long recordingStartTime = RecordingUtils.INSTANCE.getTimeRange(recording).start;
                        // Recording seeks are relative to the start of its time range; for
                        // example, 90000 ms into a range starting at 1000 gives 1090.
                        absoluteTimestamp = position / 1000L + recordingStartTime;
                        Logger2.get().log("MediaSession", EventConstants.LogLevel.DEBUG, "RECORDING seeking to absolute timestamp {}", absoluteTimestamp);
                        this.session.player.seekTo(absoluteTimestamp);
                    } else if (this.session.sessionModel.mediaType == MediaConstants.MEDIA_TYPE.VOD) {
                        Logger2.get().log("MediaSession", EventConstants.LogLevel.DEBUG, "VOD seeking to relative offset {}", position);
                        // VOD seeks use the offset in seconds with no base added.
                        this.session.player.seekTo(position / 1000L);
                    }
                }
        }

    }

    public final long toAbsoluteTime(long position) {
        // Requires liveContent to be set; for example, 90500 ms with a program start of 1000 gives
        // 1090.
        return position / 1000L + this.session.sessionModel.liveContent.program.start_time;
    }

    public final void seekToPosition(long position) {
        EventConstants.LogLevel level = EventConstants.LogLevel.DEBUG;
        long liveEdge = PlaybackErrorHandler.getLiveEdge(this.session);
        // Any target at or past the live edge is clamped to it; for example, a request of 6000
        // with an edge of 5000 becomes 5000.
        if (position >= liveEdge) {
            Logger2.get().log("MediaSession", level, "tried to seek past the live point, jumping to live");
            position = liveEdge;
        }

        Channel channel = this.session.sessionModel.content.channel;
        // A target earlier than the later of the channel's catchup start and startover start lies
        // outside the live seek window.
        boolean outsideSeekWindow = position < Math.max(this.session.sessionCallback.getCatchupStart(channel), this.session.sessionCallback.getStartoverStart(channel));
        if (outsideSeekWindow) {
            SessionModel model = this.session.sessionModel;
            ContentData content = model.content;
            // the program allows neither startover nor catchup on this channel
            boolean catchupBlocked = content != null && model.getProgram() != null && content.channel != null && !content.isStartOverEnabled() && !model.getProgram().is_catchup_enabled && model.matchesChannel(content.channel);
            // When the program and channel block both startover and catchup, the out-of-window
            // target goes to seekAndResume unchanged.
            if (!catchupBlocked) {
                ContentData liveContent = model.liveContent;
                // Switches to a catchup stream if the live content is no longer airing, or if this
                // is live media whose program allows catchup.
                boolean shouldTrickPlayOnCatchup = (liveContent != null && !liveContent.isAiring()) || (model.mediaType == MediaConstants.MEDIA_TYPE.LIVE && liveContent != null && liveContent.program != null && liveContent.program.is_catchup_enabled);
                if (shouldTrickPlayOnCatchup) {
                    // An active guard drops the seek entirely.
                    if (this.guard != null && this.guard.isSessionActive()) {
                        return;
                    }

                    ProgramData program = this.session.sessionModel.liveContent.program;
                    Logger2.get().log("MediaSession", level, "Switch to catchup: seek to absolute timestamp {} (current time is {})", position, Clock.now());
                    // The catchup URL takes the offset from the program start; for example,
                    // position 1500 with start 1000 gives 500. The engine state, or CLOSED when
                    // there is no engine, is saved before the new URI replaces playback.
                    Uri uri = Uri.parse(CatchupUrlBuilder.buildCatchupUrl(null, program.id, position - program.start_time, true));
                    MediaEngine engine = this.session.player.engine;
                    this.session.playerState = engine != null ? engine.getState() : PlayerState.CLOSED;
                    this.session.playUri(uri, this.session.playbackOptions);
                    return;
                }

                // Any other out-of-window target falls back to the live edge.
                this.seekAndResume(liveEdge);
                return;
            }
        }

        this.seekAndResume(position);
    }

    public final void seekAndResume(long position) {
        Logger2.get().log("MediaSession", EventConstants.LogLevel.DEBUG, "current media time {}, requested time {}", this.session.player.getCurrentTime(), position);
        // Skips the seek when the player is already at the target.
        if (position != this.session.player.getCurrentTime()) {
            Logger2.get().log("MediaSession", EventConstants.LogLevel.DEBUG, "seeking to position {}", position);
            this.session.player.seekTo(position);
        }

        // A paused player is resumed after the seek by posting a ResumePlaybackTask to its
        // handler.
        if (this.session.player.isPaused()) {
            Logger2.get().log("MediaSession", EventConstants.LogLevel.DEBUG, "resuming playback on live player directly");
            MediaPlayer player = this.session.player;
            player.handler.post(new ResumePlaybackTask(player));
        }

        String channelId = this.session.sessionModel.getChannelId();
        // The blackout overlay is refreshed only when the startup data knows the session's
        // channel.
        Channel channel = AppManager.INSTANCE.getStartupData().findChannel(channelId);
        if (channel != null) {
            this.session.blackoutOverlay.update(channel);
        }

    }
}
