/*
 * Builds the post-roll panel in code, adds it at the container's bottom end and starts a
 * main-thread countdown whose last tick clicks the Next button. hide cancels the countdown and
 * removes the panel. show calls hide first, so at most one panel and one countdown exist at a
 * time. isShowing follows the view field.
 */
package app.marketing.playback;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symerex.client.connect.core.datasources.ContentData;

import java.util.concurrent.TimeUnit;

import app.mainmenu.PlaybackSession;
import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * The post-roll of the TV player: near the end of an episode it offers the next one, with a
 * countdown after which the next episode plays by itself. Stop closes playback instead.
 */
public class PostRollPresenter {
    /**
     * Both the starting number shown and the count of one-second ticks taken.
     */
    public static final int COUNTDOWN_SECONDS = 10;

    public final PlaybackSession session;
    /** The player screen the post-roll belongs to (a BackgroundPlaybackFragment). */
    public final Object listener;
    public final ViewGroup container;
    /**
     * These stay null while no panel is shown.
     */
    public Subscription countdownSubscription;
    public View view;
    public TextView countdownView;
    public Button nextButton;

    public PostRollPresenter(PlaybackSession session, Object listener, ViewGroup container) {
        this.session = session;
        this.listener = listener;
        this.container = container;
    }

    public boolean isShowing() {
        return view != null;
    }

    /** Offers the next episode, and plays it when the countdown ends. */
    public void show(ContentData nextEpisode) {
        // Clears any earlier panel first, so a repeated show cannot leave two countdowns clicking.
        hide();
        LinearLayout panel = new LinearLayout(container.getContext());
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(0xCC000000);
        panel.setPadding(32, 24, 32, 24);
        TextView title = new TextView(container.getContext());
        title.setTextColor(Color.WHITE);
        title.setText(nextEpisode.getDisplayTitle());
        panel.addView(title);
        countdownView = new TextView(container.getContext());
        countdownView.setTextColor(Color.WHITE);
        panel.addView(countdownView);
        nextButton = new Button(container.getContext());
        nextButton.setText("Next Episode");
        panel.addView(nextButton);
        Button stopButton = new Button(container.getContext());
        stopButton.setText("Stop");
        panel.addView(stopButton);
        // Next only gets a click handler when the listener is a BackgroundPlaybackFragment;
        // otherwise the countdown's click has no effect.
        if (listener instanceof BackgroundPlaybackFragment) {
            nextButton.setOnClickListener(new NextEpisodeClickListener((BackgroundPlaybackFragment) listener));
        }
        stopButton.setOnClickListener(new StopClickListener(this));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END);
        container.addView(panel, params);
        view = panel;
        nextButton.requestFocus();
        // Shows 10 until the first tick arrives one second later.
        countdownView.setText(String.valueOf(COUNTDOWN_SECONDS));
        countdownSubscription = Observable.interval(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .take(COUNTDOWN_SECONDS)
                .subscribe(tick -> {
                    // interval emits ticks 0 to 9, giving 9 down to 0. At tick 9, left is 0, so
                    // Next is clicked ten seconds after show.
                    long left = COUNTDOWN_SECONDS - tick - 1;
                    countdownView.setText(String.valueOf(left));
                    // The null check skips the click when hide has already cleared the button.
                    if (left <= 0 && nextButton != null) {
                        nextButton.performClick();
                    }
                }, error -> NextEpisodeErrorHandler.INSTANCE.call(error));
    }

    public void hide() {
        if (countdownSubscription != null) {
            countdownSubscription.unsubscribe();
            countdownSubscription = null;
        }
        // nextButton is cleared with the view, so isShowing turns false and no tick can click a
        // detached button.
        if (view != null) {
            container.removeView(view);
            view = null;
            nextButton = null;
        }
    }
}
