/*
 * subscribeBadgeUpdates picks a tick stream by the content's type and runs bind on the main thread
 * for every tick. bind sets the badge text and sizes the progress bar from airedPercent. The
 * caller owns the returned Subscription: a live item's interval never completes, so the card keeps
 * refreshing until it is unsubscribed.
 */
package app.core.badges;

import android.view.View;
import android.widget.ProgressBar;

import com.ncc.tv.platform.R;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.presenters.BadgeView;
import com.symerex.client.rest.data.ProgramData;

import app.time.Clock;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Keeps a card's badge and progress bar in step with its content: "LIVE" with the part of the
 * programme already aired, "RECORDED" for recordings. Live cards are refreshed every minute.
 */
public class CardItemMapper {
    public static final long REFRESH_SECONDS = 60L;

    public Subscription subscribeBadgeUpdates(BadgeView badgeView, ProgressBar progressBar, ContentData content,
                                              boolean showProgress, View cardView) {
        // Null content clears the card and returns null, so callers must handle a null
        // Subscription.
        if (content == null) {
            badgeView.setBadge(null);
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            return null;
        }
        // The interval's zero initial delay binds at once; non-live content binds a single time
        // and then completes.
        Observable<Long> ticks = content.isLive()
                ? Observable.interval(0L, REFRESH_SECONDS, TimeUnit.SECONDS)
                : Observable.just(0L);
        // Views are touched only on the main thread, since interval emits on a background
        // scheduler. An error clears the badge and ends the updates.
        return ticks.observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick -> bind(badgeView, progressBar, content, showProgress), error -> badgeView.setBadge(null));
    }

    /**
     * Same as subscribeBadgeUpdates; the name catch-up tiles use.
     */
    public Subscription load(BadgeView badgeView, ProgressBar progressBar, ContentData content, boolean showProgress,
                             View cardView) {
        return subscribeBadgeUpdates(badgeView, progressBar, content, showProgress, cardView);
    }

    public static void bind(BadgeView badgeView, ProgressBar progressBar, ContentData content, boolean showProgress) {
        if (content.isLive()) {
            badgeView.setBadge(badgeView.getResources().getString(R.string.badge_live));
        } else if (content.isRecording()) {
            badgeView.setBadge(badgeView.getResources().getString(R.string.badge_recorded));
        } else {
            badgeView.setBadge(null);
        }
        if (progressBar == null) {
            return;
        }
        int percent = showProgress ? airedPercent(content.programData, Clock.now()) : -1;
        if (percent < 0) {
            progressBar.setVisibility(View.GONE);
        } else {
            progressBar.setMax(100);
            progressBar.setProgress(percent);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Percent of a programme aired at now (seconds), or -1 when it is not on air.
     */
    public static int airedPercent(ProgramData program, long now) {
        // A zero or negative length returns -1 here, which also keeps the division below from
        // dividing by zero.
        if (program == null || program.end_time <= program.start_time) {
            return -1;
        }
        if (now < program.start_time || now >= program.end_time) {
            return -1;
        }
        // The end is exclusive above, so the result stays between 0 and 99. For example, start
        // 1000, end 4600 and now 2800 give 1800 * 100 / 3600 = 50.
        return (int) ((now - program.start_time) * 100L / (program.end_time - program.start_time));
    }
}
