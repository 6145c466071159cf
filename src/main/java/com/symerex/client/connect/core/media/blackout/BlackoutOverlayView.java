package com.symerex.client.connect.core.media.blackout;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Covers the video while the current program is blacked out. The content string is both the
 * message shown and the address of the image shown behind it.
 */
public class BlackoutOverlayView extends FrameLayout {
    public final String content;
    public final SimpleDraweeView imageView;
    public final TextView messageView;

    public BlackoutOverlayView(Context context, String content) {
        super(context);
        this.content = content != null ? content : "";
        setBackgroundColor(0xFF000000);
        imageView = new SimpleDraweeView(context);
        addView(imageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        messageView = new TextView(context);
        LayoutParams textParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.gravity = Gravity.CENTER;
        addView(messageView, textParams);
    }
}
