/*
 * Makes a text view focusable even in touch mode and, on every focus change, animates its scale
 * toward 1.05 when focused or back to 1.0 when not, over 150 ms.
 */
package com.symerex.client.connect.core.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A focusable menu row whose text grows slightly while it has focus.
 */
public class AnimatedTextView extends TextView {
    public static final float FOCUSED_SCALE = 1.05f;

    public AnimatedTextView(Context context) {
        this(context, null);
    }

    public AnimatedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both flags are set so the row can take focus from touch as well as from key navigation,
        // which is what drives the scaling below.
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        float scale = focused ? FOCUSED_SCALE : 1.0f;
        animate().scaleX(scale).scaleY(scale).setDuration(150).start();
    }
}
