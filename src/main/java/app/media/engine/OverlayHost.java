package app.media.engine;

import android.view.View;
import android.view.ViewGroup;

/**
 * The place on screen where a session puts its video and overlays.
 */
public interface OverlayHost {
    ViewGroup getContainer();

    void addView(View view);

    void removeView(View view);
}
