package com.symerex.client.connect.core.presenters;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import rx.Subscription;

/**
 * The small label on a card ("LIVE", "RECORDED"). It keeps the subscription that updates it, so
 * the card can stop the updates when it leaves the screen.
 */
public class BadgeView extends TextView {
    public Subscription badgeUpdateSubscription;

    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(View.GONE);
    }

    /**
     * A new subscription replaces and stops the previous one.
     */
    public void setBadgeUpdateSubscription(Subscription subscription) {
        Subscription previous = badgeUpdateSubscription;
        if (previous != null && previous != subscription && !previous.isUnsubscribed()) {
            previous.unsubscribe();
        }
        badgeUpdateSubscription = subscription;
    }

    public void setBadge(CharSequence text) {
        setText(text);
        setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
