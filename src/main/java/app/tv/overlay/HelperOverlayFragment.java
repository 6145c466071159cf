/*
 * Shows a text hint at the bottom centre over the player and removes itself after a fixed delay
 * through the parent fragment manager. When the fragment starts, it records in the shared playback
 * properties that the quick channel change hint was shown, then schedules its own removal on the
 * main thread. Stopping the fragment cancels that scheduled removal.
 */
package app.tv.overlay;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.playback.PlaybackStateHolder;

/**
 * Explains quick channel change the first time live TV plays: a short note over the player that
 * goes away by itself. Once shown it is not shown again in this process.
 */
public class HelperOverlayFragment extends OverlayFragment {
    /**
     * How long the hint stays, in milliseconds. The timer restarts at each onStart, so a hint
     * stopped after 4 s and started again stays another 5 s.
     */
    public static final long SHOW_MS = 5000L;
    public static final String TEXT = "Press UP or DOWN to change channels";

    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Runs on the main looper. The isAdded check skips removal once the fragment is detached,
     * because getParentFragmentManager throws when there is no fragment manager.
     */
    public final Runnable removeTask = () -> {
        if (isAdded()) {
            OverlayFragmentHelper.removeOverlay(getParentFragmentManager());
        }
    };

    @Override
    public String getName() {
        return "HelperOverlayFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        TextView text = new TextView(inflater.getContext());
        text.setText(TEXT);
        text.setTextColor(Color.WHITE);
        text.setBackgroundColor(0xCC000000);
        // These padding values are raw pixels, not scaled by screen density.
        text.setPadding(32, 16, 32, 16);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        root.addView(text, params);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sets the flag as soon as the hint becomes visible, whether or not it stays for the full
        // delay.
        PlaybackStateHolder.getInstance().properties.put("quickChannelChangeInfoShown", Boolean.TRUE);
        handler.postDelayed(removeTask, SHOW_MS);
    }

    @Override
    public void onStop() {
        // Cancels the pending removal so it cannot run after the fragment stops; a later onStart
        // schedules it again.
        handler.removeCallbacks(removeTask);
        super.onStop();
    }
}
