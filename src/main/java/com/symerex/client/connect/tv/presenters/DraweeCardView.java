package com.symerex.client.connect.tv.presenters;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.symerex.client.connect.core.presenters.BadgeView;

import app.tv.navigation.keys.KeyInterceptor;

/**
 * A content card of the TV rows: the image (a Fresco drawee) with its badge, playback progress
 * and a frame for an inline video preview, and below it an info area with the title, a content
 * line and the air time. Focus can expand the info area.
 */
public class DraweeCardView extends LinearLayout {

    /** Card types: 1 the large preview card, 2 the regular card. */
    public static final int CARD_TYPE_PREVIEW = 1;
    public static final int CARD_TYPE_REGULAR = 2;

    public final int cardStyle;
    public final FrameLayout imageArea;
    public final SimpleDraweeView imageView;
    public final FrameLayout videoViewContainer;
    public final BadgeView badgeView;
    public final ProgressBar playbackStatusProgressBar;
    public final LinearLayout infoArea;
    public final TextView titleTextView;
    public final TextView contentTextView;
    public final TextView airTimeTextView;
    /** The fade of the image when a preview starts, null when none runs. */
    public android.view.animation.Animation animation;
    public boolean isCompact;

    private int cardType = CARD_TYPE_REGULAR;
    private boolean hasInfoArea = true;
    /** The text shown over the image while it loads (e.g. the title); hidden once the image is set. */
    public final TextView imagePlaceHolderInfo;
    private KeyInterceptor keyEventInterceptor;

    public DraweeCardView(Context context, int cardStyle) {
        super(context);
        this.cardStyle = cardStyle;
        setOrientation(VERTICAL);
        setFocusable(true);
        setFocusableInTouchMode(true);

        imageArea = new FrameLayout(context);
        imageView = new SimpleDraweeView(context);
        imageArea.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        videoViewContainer = new FrameLayout(context);
        videoViewContainer.setVisibility(GONE);
        imageArea.addView(videoViewContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        imagePlaceHolderInfo = text(context, 14f, Color.WHITE);
        imagePlaceHolderInfo.setMaxLines(3);
        imagePlaceHolderInfo.setGravity(Gravity.CENTER);
        imageArea.addView(imagePlaceHolderInfo, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        badgeView = new BadgeView(context);
        imageArea.addView(badgeView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        playbackStatusProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        playbackStatusProgressBar.setVisibility(GONE);
        imageArea.addView(playbackStatusProgressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        addView(imageArea, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        infoArea = new LinearLayout(context);
        infoArea.setOrientation(VERTICAL);
        titleTextView = text(context, 16f, Color.WHITE);
        contentTextView = text(context, 13f, Color.LTGRAY);
        airTimeTextView = text(context, 13f, Color.LTGRAY);
        infoArea.addView(titleTextView);
        infoArea.addView(contentTextView);
        infoArea.addView(airTimeTextView);
        addView(infoArea, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private static TextView text(Context context, float size, int color) {
        TextView view = new TextView(context);
        view.setTextSize(size);
        view.setTextColor(color);
        view.setMaxLines(1);
        view.setEllipsize(android.text.TextUtils.TruncateAt.END);
        return view;
    }

    public SimpleDraweeView getMainImageView() {
        return imageView;
    }

    public BadgeView getBadgeView() {
        return badgeView;
    }

    public ProgressBar getPlaybackStatusProgressBar() {
        return playbackStatusProgressBar;
    }

    public ViewGroup getVideoViewContainer() {
        return videoViewContainer;
    }

    public void setMainImageSize(int width, int height) {
        ViewGroup.LayoutParams params = imageArea.getLayoutParams();
        params.width = width;
        params.height = height;
        imageArea.setLayoutParams(params);
        ViewGroup.LayoutParams infoParams = infoArea.getLayoutParams();
        infoParams.width = width;
        infoArea.setLayoutParams(infoParams);
    }

    public void setTitleText(CharSequence text) {
        titleTextView.setText(text);
    }

    public CharSequence getTitleText() {
        return titleTextView.getText();
    }

    public void setContentText(CharSequence text) {
        contentTextView.setText(text);
    }

    public void setContentAirTimeText(CharSequence text) {
        airTimeTextView.setText(text);
    }

    public CharSequence getContentAirTimeText() {
        return airTimeTextView.getText();
    }

    /** What the image's placeholder tells while the image loads (e.g. the title). */
    public void setImagePlaceHolderInfo(CharSequence info) {
        imagePlaceHolderInfo.setText(info);
    }

    /** The view of the placeholder text; the image's load listener sets its lines and hides it. */
    public TextView getImagePlaceHolderInfo() {
        return imagePlaceHolderInfo;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public int getCardType() {
        return cardType;
    }

    public void setHasInfoArea(boolean hasInfoArea) {
        this.hasInfoArea = hasInfoArea;
        infoArea.setVisibility(hasInfoArea ? VISIBLE : GONE);
    }

    /** Shows the lines of the info area that apply to the card type. */
    public void updateLayout() {
        boolean preview = cardType == CARD_TYPE_PREVIEW;
        contentTextView.setVisibility(isCompact || contentTextView.length() == 0 ? GONE : VISIBLE);
        airTimeTextView.setVisibility(preview || airTimeTextView.length() == 0 ? GONE : VISIBLE);
        infoArea.setVisibility(hasInfoArea ? VISIBLE : GONE);
    }

    /** Shows the full info area (the focused card). */
    public void expandInfoArea() {
        if (!hasInfoArea) {
            return;
        }
        titleTextView.setMaxLines(2);
        contentTextView.setVisibility(contentTextView.length() == 0 ? GONE : VISIBLE);
        airTimeTextView.setVisibility(airTimeTextView.length() == 0 ? GONE : VISIBLE);
    }

    /** Shows only the title of the info area. */
    public void collapseInfoArea() {
        titleTextView.setMaxLines(1);
        contentTextView.setVisibility(GONE);
        airTimeTextView.setVisibility(GONE);
    }

    /** Keys go to the interceptor first (the media keys of the card's content). */
    public void setKeyEventInterceptor(KeyInterceptor interceptor) {
        this.keyEventInterceptor = interceptor;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (keyEventInterceptor != null && keyEventInterceptor.onKey(this, event.getKeyCode(), event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
