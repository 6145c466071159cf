/*
 * Replaces the session's blackout overlay with blackoutView and shows it over the video. The old
 * overlay is removed from the video view, and the new one is stored on the session and made
 * visible. It is then added to the video view at full size, with the surface view hidden first for
 * a PIP session; with no video view but a surface, a SurfaceLayoutListener is added to the overlay
 * instead. Only an unpaused MAIN session posts a BlackoutShownEvent on the logger's event bus, and
 * ResumePlaybackTask declines to resume while session.blackoutView is set.
 */
package player.session.task;

import android.view.Surface;
import android.view.View;
import android.widget.RelativeLayout;

import com.symerex.client.connect.core.log.event.media.BlackoutShownEvent;
import com.symerex.client.connect.core.media.constants.MediaSessionType;
import com.symerex.client.mediaengine.VideoView;

import app.logging.Logger2;

public final class BlackoutShowTask implements Runnable {
    public final MediaPlayer session;
    public final View blackoutView;

    public BlackoutShowTask(MediaPlayer session, View blackoutView) {
        this.session = session;
        this.blackoutView = blackoutView;
    }

    @Override
    public final void run() {
        MediaPlayer session = this.session;
        View blackoutView = this.blackoutView;
        VideoView videoView = session.playerView.getVideoView();
        Surface videoSurface = session.playerView.getSurface();
        View blackoutView2 = session.blackoutView;
        if (blackoutView2 != null && videoView != null) {
            videoView.removeView(blackoutView2);
        }
        session.blackoutView = blackoutView;
        blackoutView.setVisibility(View.VISIBLE);
        if (videoView != null) {
            if (session.sessionType == MediaSessionType.PIP) {
                videoView.getSurfaceView().setVisibility(View.INVISIBLE);
            }
            // -1 by -1 is MATCH_PARENT in both directions, so the overlay covers the whole video
            // view.
            videoView.addView(session.blackoutView, new RelativeLayout.LayoutParams(-1, -1));
        } else {
            if (videoSurface != null) {
                session.blackoutView.addOnLayoutChangeListener(new SurfaceLayoutListener(session, videoSurface));
                session.blackoutView.requestLayout();
            }
        }

        if (session.sessionType == MediaSessionType.MAIN && !session.paused) {
            Logger2 logger2 = Logger2.getInstance();
            BlackoutShownEvent event = new BlackoutShownEvent(true);
            logger2.eventBus.events.onNext(event);
        }
    }
}
