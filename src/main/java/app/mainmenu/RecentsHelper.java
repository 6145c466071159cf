package app.mainmenu;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.symerex.client.connect.core.AppManager;

import app.PlaybackStateListener;
import app.marketing.playback.PreviewPlaybackController;
import app.recents.ChannelRouter;
import app.tv.cards.MenuRowPresenter;
import app.ui.details.GridFragment;
import e.a.a.a.b.o0.Channel;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.Presenter;

/**
 * The main menu's recently watched row: a channel card that stays selected for a while plays a
 * muted live preview in the card, and the row is dimmed while the tabs have focus.
 */
public class RecentsHelper {
    public final MenuRowPresenter rowPresenter;
    /** The navigation and the host that playback started from the row uses. */
    public final PlaybackSession navigator;
    public final PlaybackStateListener host;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final PreviewPlaybackController previewController = new PreviewPlaybackController();
    public Presenter.ViewHolder previewViewHolder;
    public Channel previewChannel;
    /** The card now playing a preview, or null. */
    public View previewView;

    public final Runnable previewRunnable = new Runnable() {
        @Override
        public void run() {
            startPreview();
        }
    };

    public RecentsHelper(MenuRowPresenter rowPresenter, Object navigator, Object host) {
        this.rowPresenter = rowPresenter;
        this.navigator = (PlaybackSession) navigator;
        this.host = (PlaybackStateListener) host;
    }

    /**
     * Starts the preview of the selected channel in its card, if the card still has focus.
     */
    public void startPreview() {
        Presenter.ViewHolder holder = previewViewHolder;
        Channel channel = previewChannel;
        if (holder == null || channel == null || !holder.view.hasFocus() && !holder.view.isFocused()) {
            return;
        }
        Activity activity = activityOf(holder.view.getContext());
        if (activity == null) {
            // Cards are built on the application context; the preview needs the activity in front.
            activity = AppManager.getCurrentActivity();
        }
        if (activity == null) {
            return;
        }
        previewView = holder.view;
        previewController.startPreview(activity, holder.view, ChannelRouter.toContentData(channel));
    }

    /**
     * Drops a pending preview and stops the one playing.
     */
    public void cancelPreview() {
        handler.removeCallbacks(previewRunnable);
        if (previewView != null) {
            previewController.stopPreview(previewView);
            previewView = null;
        }
        previewViewHolder = null;
        previewChannel = null;
    }

    /**
     * Shows the recents row fully while it is expanded (selected), dimmed otherwise.
     */
    public void updateRowState(ArrayObjectAdapter rowsAdapter, GridFragment browseFragment, boolean expanded) {
        if (browseFragment == null || rowsAdapter == null || rowsAdapter.size() < 2) {
            return;
        }
        handler.post(new RowFadeRunnable(browseFragment, expanded));
    }

    static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
