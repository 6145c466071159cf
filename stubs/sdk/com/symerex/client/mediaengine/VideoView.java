/*
 * Stand-in (stubs/sdk): the media engine SDK is not served by any registry. Its video view: a
 * layout holding the surface the engine would draw on. The stand-in engine draws nothing, so the
 * surface stays black.
 */
package com.symerex.client.mediaengine;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

/** The view that shows the video: a video surface, with room for overlays on top of it. */
public class VideoView extends RelativeLayout {
    private final SurfaceView surfaceView;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public SurfaceView getSurfaceView() {
        return surfaceView;
    }
}
