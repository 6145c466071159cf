/*
 * Plays a content preview in a card or info panel through a media session of type PREVIEW, created
 * by the session factory in a frame found or made by videoFrameOf. startPreview always calls
 * stopPreview first, so at most one preview per controller runs, then builds a bare configuration,
 * watches playback state through a subscription, plays the content's URI and sends the mute
 * action. stopPreview releases the subscription and session and puts the view back: for a card the
 * poster shows again, for a panel the tagged frame added for the video is removed. The running
 * preview's view, content, session and subscription are kept in fields between the two calls.
 */
package app.marketing.playback;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.log.event.EventConstants;
import com.symerex.client.connect.core.media.constants.MediaSessionType;
import com.symerex.client.connect.core.media.params.PlaybackConfiguration;
import com.symerex.client.connect.tv.presenters.DraweeCardView;

import java.lang.ref.WeakReference;

import app.logging.Logger2;
import app.media.session.MediaSessionFactory;
import app.media.session.PlaybackSessionController;
import player.session.ContentSessionMapper;
import player.session.task.ContentTiming;
import rx.Emitter;
import rx.Observable;
import rx.Subscription;

/**
 * Plays a muted video preview of content inside a TV card or in the inline info panel, in a
 * session of its own. The poster gives way to the video once it plays; stopping the preview
 * releases the session.
 */
public class PreviewPlaybackController {
    /**
     * Also the tag set on frames added to panels; stopPreview finds those frames by it.
     */
    public static final String TAG = "PreviewPlaybackController";
    /** Turned off (for every later preview) when the hardware decoder fails on a preview. */
    public static boolean hardwareDecodingEnabled = true;

    /**
     * Held weakly so the controller does not keep the activity alive after it is gone.
     */
    public WeakReference<Activity> activityRef;
    /**
     * The view whose preview is running; null when none runs, since stopPreview clears it.
     */
    public View parentView;
    public ContentData previewContent;
    public MediaSessionFactory.Session session;
    /**
     * Non-null while a preview runs; unsubscribing it unregisters the state callback from the
     * media controller.
     */
    public Subscription stateSubscription;
    /**
     * Handed to each state callback as it stands when the preview starts.
     */
    public SeekBar seekBar;

    /** Starts the preview of the content in the given card or panel; a running preview stops first. */
    public void startPreview(Activity activity, View parentView, ContentData content) {
        // The previous preview's own view is passed, so its poster comes back even when the new
        // preview is in another card.
        stopPreview(this.parentView);
        // With missing input the call only stops the previous preview.
        if (activity == null || parentView == null || content == null) {
            return;
        }
        this.activityRef = new WeakReference<>(activity);
        this.parentView = parentView;
        this.previewContent = content;
        ViewGroup container = (ViewGroup) parentView;
        FrameLayout videoFrame = videoFrameOf(container);
        try {
            Uri uri = ContentSessionMapper.toUri(new ContentTiming(content));
            session = MediaSessionFactory.createSession(activity, videoFrame, TAG, MediaSessionType.PREVIEW, null);
            PlaybackSessionController controller = session.getSession();
            PlaybackConfiguration configuration = new PlaybackConfiguration();
            configuration.showControls = false;
            configuration.showLoading = false;
            configuration.reportAnalytics = false;
            configuration.resumeFromBookmark = false;
            // Once the static flag is off, every later preview asks for the software decoder.
            configuration.preferredDecoder = hardwareDecodingEnabled
                    ? PlaybackConfiguration.PreferredDecoder.HARDWARE : PlaybackConfiguration.PreferredDecoder.SOFTWARE;
            // Only cards get this listener; panels go without it.
            if (container instanceof DraweeCardView) {
                controller.pendingListeners.add(new RecentlyWatchedCallbacks(this, container));
            }
            // The callback is registered when subscribe runs, before playUri, so it sees the state
            // changes that playing starts; LATEST keeps only the newest state when the subscriber
            // lags.
            stateSubscription = Observable.<PlaybackStateCompat>create(emitter -> {
                PlaybackStateCallback callback = new PlaybackStateCallback(this, emitter, container, seekBar, controller,
                        configuration);
                controller.mediaController.registerCallback(callback);
                emitter.setCancellation(() -> controller.mediaController.unregisterCallback(callback));
            }, Emitter.BackpressureMode.LATEST).subscribe(PlaybackStateIgnorer.INSTANCE, PreviewErrorLogger.INSTANCE);
            controller.playUri(uri, configuration);
            Bundle mute = new Bundle();
            mute.putBoolean("muteState", true);
            // Sent after playUri, to the session behind the controller, so the preview plays
            // muted.
            controller.mediaController.getTransportControls().sendCustomAction("muteCustomAction", mute);
        } catch (RuntimeException e) {
            // A failure part way through also releases any session already made, through
            // stopPreview.
            PreviewStartErrorHandler.INSTANCE.call(e);
            stopPreview(parentView);
        }
    }

    /** Stops the preview shown in the given card or panel and brings its poster back. */
    public void stopPreview(View parentView) {
        if (stateSubscription != null) {
            stateSubscription.unsubscribe();
            stateSubscription = null;
        }
        if (session != null) {
            Logger2.getInstance().log(TAG, EventConstants.LogLevel.DEBUG, "stop preview of {}", previewContent);
            session.release();
            session = null;
        }
        // A card keeps its video container, which is hidden rather than removed.
        if (parentView instanceof DraweeCardView) {
            DraweeCardView card = (DraweeCardView) parentView;
            card.imageView.clearAnimation();
            card.imageView.setVisibility(View.VISIBLE);
            card.getVideoViewContainer().setVisibility(View.GONE);
        } else if (parentView != null) {
            View frame = parentView.findViewWithTag(TAG);
            if (frame != null && frame.getParent() instanceof ViewGroup) {
                ((ViewGroup) frame.getParent()).removeView(frame);
            }
        }
        // Cleared even when a different view was passed in.
        this.parentView = null;
    }

    /** The frame the video goes into: the card's video container, or a frame added to the panel. */
    static FrameLayout videoFrameOf(ViewGroup container) {
        // For a card the video goes into its video container; any other view group is used as the
        // target itself.
        ViewGroup target = container instanceof DraweeCardView ? ((DraweeCardView) container).getVideoViewContainer() : container;
        if (target instanceof FrameLayout) {
            return (FrameLayout) target;
        }
        // A target that is not a FrameLayout gets a new full-size frame, tagged so that
        // stopPreview can remove it later.
        FrameLayout frame = new FrameLayout(container.getContext());
        frame.setTag(TAG);
        target.addView(frame, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return frame;
    }
}
