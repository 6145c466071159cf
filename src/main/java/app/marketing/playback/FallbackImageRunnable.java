/*
 * Sets a bundled drawable resource on the given Drawee view and then makes the view visible.
 */
package app.marketing.playback;

import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ncc.tv.platform.R;

/**
 * Shows the default marketing image in the splash view.
 */
public final class FallbackImageRunnable implements Runnable {
    public final SimpleDraweeView view;

    public FallbackImageRunnable(SimpleDraweeView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.setActualImageResource(R.drawable.marketing_default_image);
        // Visibility is set after the image, so the view appears already showing the default
        // image.
        view.setVisibility(View.VISIBLE);
    }
}
