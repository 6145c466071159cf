/*
 * Overlay host backed by one FrameLayout, which is the container it returns, and every view it
 * adds is stretched to fill the frame.
 */
package app.media.engine;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * An overlay host on a FrameLayout; views fill the frame.
 */
public class FrameOverlayHost implements OverlayHost {
    public final FrameLayout frameLayout;

    public FrameOverlayHost(FrameLayout frameLayout) {
        this.frameLayout = frameLayout;
    }

    @Override
    public ViewGroup getContainer() {
        return frameLayout;
    }

    @Override
    public void addView(View view) {
        // A view that already has a parent, here or elsewhere, is left where it is; addView on a
        // parented view would throw IllegalStateException.
        if (view.getParent() == null) {
            frameLayout.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void removeView(View view) {
        frameLayout.removeView(view);
    }
}
