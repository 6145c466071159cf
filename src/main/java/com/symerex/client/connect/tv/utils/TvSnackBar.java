package com.symerex.client.connect.tv.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.epg.SnackBarHider;

/**
 * A short message bar of the TV screens: shown with a text, it hides itself after a while.
 */
public class TvSnackBar extends FrameLayout {

    private final TextView messageView;
    private final SnackBarHider hider = new SnackBarHider(this);

    public TvSnackBar(Context context) {
        this(context, null);
    }

    public TvSnackBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        messageView.setPadding(padding, padding, padding, padding);
        addView(messageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setVisibility(View.GONE);
    }

    /** Shows the message for the duration, in milliseconds. */
    public void show(CharSequence message, long durationMillis) {
        messageView.setText(message);
        setVisibility(View.VISIBLE);
        removeCallbacks(hider);
        postDelayed(hider, durationMillis);
    }
}
