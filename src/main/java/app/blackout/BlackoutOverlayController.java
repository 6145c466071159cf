package app.blackout;

import android.content.Context;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.ViewGroup;

import com.symerex.client.connect.core.log.event.EventConstants;
import com.symerex.client.connect.core.media.blackout.BlackoutOverlayView;
import com.symerex.client.rest.data.ProgramData;

import app.logging.Logger2;
import e.a.a.a.b.o0.Channel;

/**
 * Shows the blackout overlay of a session while the program on air on its live channel is blacked
 * out, and hides it again once a program that is not blacked out comes on. Each program is checked
 * once with the blackout service; the next check is scheduled for its end.
 */
public class BlackoutOverlayController implements BlackoutRangeChecker.Listener {
    /** Puts the overlay over the video (and pauses the player); hiding removes it again. */
    public interface BlackoutOverlayCallback {
        boolean showBlackout(BlackoutOverlayView blackoutOverlayView);

        default void hideBlackout(BlackoutOverlayView blackoutOverlayView) {
            if (blackoutOverlayView.getParent() instanceof ViewGroup) {
                ((ViewGroup) blackoutOverlayView.getParent()).removeView(blackoutOverlayView);
            }
        }
    }

    /** The media time of the session, in seconds. */
    public interface ClockSource {
        long getCurrentTime();
    }

    /** How long after a check that found no program on air the channel is checked again. */
    public static final long GAP_CHECK_MILLIS = 60_000L;

    public final ClockSource clockSource;
    public final BlackoutOverlayCallback callback;
    public final BlackoutScheduler scheduler;
    public final Context context;
    public final boolean enabled;
    /** Keeps the overlay up whatever the service says. */
    public boolean forcedBlackout;
    public BlackoutRangeChecker rangeChecker;
    public BlackoutOverlayView overlayView;

    /** Clears the overlay when the session stops or fails. */
    public final MediaControllerCompat.Callback sessionCallback = new MediaControllerCompat.Callback() {
        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            if (state != null && (state.getState() == PlaybackStateCompat.STATE_STOPPED
                    || state.getState() == PlaybackStateCompat.STATE_ERROR)) {
                clear();
            }
        }
    };

    public BlackoutOverlayController(ClockSource clockSource, BlackoutOverlayCallback callback, BlackoutScheduler scheduler,
                                     Context context, boolean enabled) {
        this.clockSource = clockSource;
        this.callback = callback;
        this.scheduler = scheduler;
        this.context = context;
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** Forgets the channel and any forced blackout, for a new request. */
    public void reset() {
        forcedBlackout = false;
        clear();
    }

    /** Stops checking and takes the overlay down. */
    public void clear() {
        scheduler.cancel();
        if (rangeChecker != null) {
            rangeChecker.cancel();
            rangeChecker = null;
        }
        hideOverlay();
    }

    /** Follows the given channel: its program on air is checked now and at each program end. */
    public void update(Channel channel) {
        if (!enabled || channel == null) {
            return;
        }
        if (rangeChecker == null || !rangeChecker.channelId.equals(channel.id)) {
            clear();
            rangeChecker = new BlackoutRangeChecker(channel.id, this);
        }
        rangeChecker.scheduleCheck();
    }

    @Override
    public void onRangeChecked(BlackoutRangeChecker checker) {
        if (checker != rangeChecker) {
            return;
        }
        if (checker.result == null) {
            // A gap in the guide: the overlay comes down, and the channel is looked at again later.
            if (!forcedBlackout) {
                hideOverlay();
            }
            scheduler.schedule(checker::scheduleCheck, GAP_CHECK_MILLIS);
            return;
        }
        boolean blackout = forcedBlackout || checker.result.getSecond();
        if (blackout && overlayView == null) {
            Logger2.getInstance().log("BlackoutOverlayController", EventConstants.LogLevel.DEBUG, "show blackout on {}",
                    checker.channelId);
            overlayView = new BlackoutOverlayView(context, checker.message);
            callback.showBlackout(overlayView);
        } else if (!blackout) {
            hideOverlay();
        }
        ProgramData program = checker.result.getFirst().program;
        long delayMs = (program.end_time - clockSource.getCurrentTime()) * 1000L;
        scheduler.schedule(checker::scheduleCheck, delayMs);
    }

    void hideOverlay() {
        BlackoutOverlayView view = overlayView;
        if (view != null) {
            overlayView = null;
            Logger2.getInstance().log("BlackoutOverlayController", EventConstants.LogLevel.DEBUG, "hide blackout");
            callback.hideBlackout(view);
        }
    }
}
