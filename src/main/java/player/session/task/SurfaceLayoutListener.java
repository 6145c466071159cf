package player.session.task;

import android.graphics.Canvas;
import android.graphics.Color;
import android.view.Surface;
import android.view.View;

import com.symerex.client.connect.core.log.event.EventConstants;

import app.logging.Logger2;

/**
 * Used when a blackout has to cover a bare video surface (no VideoView to put it in): once the
 * blackout view is laid out, the surface is painted black so the last frame does not stay visible.
 */
public final class SurfaceLayoutListener implements View.OnLayoutChangeListener {
    public final MediaPlayer session;
    public final Surface surface;

    public SurfaceLayoutListener(MediaPlayer session, Surface surface) {
        this.session = session;
        this.surface = surface;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight,
                               int oldBottom) {
        v.removeOnLayoutChangeListener(this);
        if (session.blackoutView != v || !surface.isValid()) {
            return;
        }
        try {
            Canvas canvas = surface.lockCanvas(null);
            canvas.drawColor(Color.BLACK);
            surface.unlockCanvasAndPost(canvas);
        } catch (RuntimeException e) {
            // The decoder may own the surface; then the blackout view alone covers the video.
            Logger2.getInstance().log(MediaPlayer.TAG, EventConstants.LogLevel.DEBUG, "cannot paint surface black: {}", e);
        }
    }
}
