/*
 * Shows, hides and re-injects an inline info panel under a selected tile. A selection stores the
 * inline view, content, extras and anchor in fields and posts showRunnable on a main-looper
 * Handler. That runnable starts an Rx load of the inline model, and the result arrives on the main
 * thread. injectInlineView binds the model and makes the view visible, and hideInlineInfo undoes
 * that. Focus changes, cancel and release drop the pending load and any queued runnables, so these
 * fields are state that every method reads and writes.
 */
package app.ui.modules;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.leanback.widget.BaseGridView;

import app.recents.ChannelRouter;
import e.a.a.a.b.inline.InlineInfoExtras;
import e.a.a.a.b.inline.InlineInfoModel;
import e.a.a.a.b.inline.InlineListener;
import e.a.a.a.b.inline.InlineView;
import app.logging.Logger2;
import app.content.loader.Provider2;
import app.tv.cards.ContentCardPresenter;
import app.tv.details.filter.InlineModulePresenter;
import app.epg.VisibilityListener;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.log.event.EventConstants;
import com.symerex.client.connect.tv.presenters.DraweeCardView;

import rx.Single;
import rx.Subscription;

import androidx.leanback.app.RowsSupportFragment;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.PresenterSelector;

/**
 * Class provides functionality to show or hide Inline Info Module
 */

public class InlineInfoModule {

    public static final String TAG = "t";

    // inline view related fields
    /**
     * Model representing the current inline model that has been initialized
     */
    public InlineInfoModel currentModel;
    /**
     * The handler is bound to the main looper, so every runnable posted here runs on the UI thread
     * in the order it was posted.
     */
    public Handler handler;
    public InlineModulePresenter presenter;
    public Provider2<RowsSupportFragment> presenterProvider;
    public ContentData contentData;
    public InlineView inlineView;
    public InlineInfoExtras inlineExtras;
    public InlineListener viewFactory;
    public View anchorView;
    /**
     * Holds the content id of the last selection; isSameContent compares against it and release
     * sets it back to null.
     */
    public String selectedContentId;
    public boolean selected;
    /**
     * The inline model load in flight; each showRunnable run replaces it, and hide, a focus change
     * and cancel unsubscribe it.
     */
    public Subscription pendingSubscription;

    public InlineInfoModule(InlineModulePresenter presenter, InlineListener viewFactory, Provider2<RowsSupportFragment> presenterProvider) {

        this.presenter = presenter;
        handler = new Handler(Looper.getMainLooper());
        this.viewFactory = viewFactory;
        this.presenterProvider = presenterProvider;
    }

    /**
     * Does nothing unless a view and content were selected. The load reads inlineView, contentData
     * and inlineExtras when it runs, so if several selections arrive before it runs, the latest
     * one wins.
     */
    public Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            if (inlineView != null && contentData != null) {
                // If this Single is null, no load starts and the panel stays as it is.
                Single<InlineInfoModel> inlineObservable = ChannelRouter.loadInlineModel(contentData, inlineExtras);
                if (inlineObservable != null) {
                    Logger2.getInstance().log(TAG, EventConstants.LogLevel.DEBUG, "Creating & Loading Inline Info Model");
                    pendingSubscription = inlineObservable
                            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(new ModelLoadedAction(InlineInfoModule.this), new ModelLoadErrorAction(InlineInfoModule.this));
                }
            }
        }
    };

    /**
     * Static, taking the module as self; self.inlineView and self.anchorView must both be non-null
     * because both are dereferenced. It stores the model as currentModel so that injectRunnable
     * can inject it again later.
     */
    public static void injectInlineView(InlineInfoModule self, InlineInfoModel model) {
        Logger2.getInstance().log(TAG, EventConstants.LogLevel.DEBUG, "Injecting Inline View");

        self.currentModel = model;
        self.inlineView.setFocusUpView(self.anchorView);
        self.presenter.bindView(self.inlineView, model);
        self.inlineView.setPendingUpdate(false);
        self.inlineView.reset();

        self.inlineView.setOnNavigateUpListener(new NavigateUpListener(self));
        // Moving down out of the panel turns vertical grid scrolling back on through the rows
        // fragment.
        self.inlineView.setOnNavigateDownListener(() -> self.enableGridScroll());

        InlineView moduleView = self.inlineView;
        // The view injection is posted, so it runs after this method returns, while the visibility
        // and the clickable anchor are set right away.
        self.handler.post(new InjectViewRunnable(self, moduleView));
        self.inlineView.getView().setVisibility(View.VISIBLE);
        self.anchorView.setClickable(true);

        if (self.anchorView instanceof VisibilityListener) {
            ((VisibilityListener) self.anchorView).onShow();
        }
    }

    /**
     * Re-shows the current model: it hides the panel first and then injects currentModel into
     * inlineView again. scheduleShow posts it, for example when MovieDetailsFragment's selection
     * is cleared while the panel is showing.
     */
    public final Runnable injectRunnable = new Runnable() {
        @Override
        public void run() {
            if (inlineView != null) {
                hideInlineInfo();
                injectInlineView(InlineInfoModule.this, currentModel);
            }
        }
    };

    /**
     * A delay of 0 still queues the runnable behind work already on the main looper, and
     * postDelayed first removes any copy already queued.
     */
    public void scheduleShow() {
        postDelayed(injectRunnable, 0L);
    }


    public void hideInlineInfo() {
        Logger2.getInstance().log(TAG, EventConstants.LogLevel.DEBUG, "Hiding Inline Info Module");


        // Anchor accessibility, the subscription and the binding are touched only while the panel
        // shows; selectItemWithExtras set the anchor to not important, and this step restores it
        // to auto.
        if (!isInlineShowing()) {
            return;
        }

        anchorView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);

        if (anchorView instanceof VisibilityListener) {
            ((VisibilityListener) anchorView).onHide();
        }

        // The isUnsubscribed check means a load that has already finished or been cancelled is not
        // unsubscribed again.
        if (pendingSubscription != null && !pendingSubscription.isUnsubscribed()) {
            pendingSubscription.unsubscribe();
        }

        inlineView.setPendingUpdate(false);
        presenter.unbindView(inlineView);
        // The current view is captured before posting, so the release runnable acts on this view
        // even if a new selection replaces inlineView first.
        final InlineView oldModule = inlineView;
        handler.post(new ReleaseViewRunnable(this,oldModule));
    }

    public boolean isInlineShowing() {
        return inlineView != null && inlineView.isVisible();
    }


    /**
     * Cancels in three steps: the load, then the queued showRunnable, then the visible panel.
     * Unlike cancel, this also hides the panel.
     */
    public void onFocusChanged() {
        Logger2.getInstance().log(TAG, EventConstants.LogLevel.DEBUG, "Focus on item is changed");
        if (pendingSubscription != null) {
            pendingSubscription.unsubscribe();
        }
        handler.removeCallbacks(showRunnable);
        hideInlineInfo();
    }

    /**
     * Each step is null-checked, so nothing happens when the provider has no fragment or the
     * fragment has no grid view yet.
     */
    public final void enableGridScroll() {
        RowsSupportFragment fragment = presenterProvider.get();
        BaseGridView gridView = fragment != null ? fragment.getVerticalGridView() : null;
        if (gridView != null) {
            gridView.setScrollEnabled(true);
        }
    }

    /**
     * Checks whether the given content is the selected content
     */
    public boolean isSameContent(ContentData item) {
        // A null selectedContentId gives false, and so does a null item.contentId.
        return item.contentId != null && item.contentId.equals(this.selectedContentId);
    }


    /**
     * Removes any pending runs of r before posting, so rapid repeated calls leave at most one
     * queued run. For example, three selections within one frame start only one load.
     */
    public final void postDelayed(Runnable r, long delay) {
        handler.removeCallbacks(r);
        handler.postDelayed(r, delay);
    }

    public void requestAnchorFocus() {
        if (anchorView != null) {
            anchorView.requestFocus();
        }
    }


    /**
     * bindPresenter is used to bind a badgePresenter with a contentData
     */
    public void bindPresenter(ListRow item) {
        // Asks the row's own presenter selector about the stored contentData. Only a
        // ContentCardPresenter result rebinds the badge subscription onto the anchor, and the
        // anchor must then be a DraweeCardView or the cast throws.
        ObjectAdapter rowHolder = item.getAdapter();
        View anchorView = this.anchorView;
        PresenterSelector selector = rowHolder.getPresenterSelector();
        if (selector == null) {
            throw new IllegalStateException("Presenter selector must not be null");
        }
        Presenter rowPresenter = selector.getPresenter(contentData);
        if (rowPresenter instanceof ContentCardPresenter) {
            DraweeCardView view = (DraweeCardView) this.anchorView;
            ((ContentCardPresenter) rowPresenter).bindBadgeSubscription(contentData, view);
        }
    }

    /**
     * Behaves like selectItemWithExtras with a fresh, empty InlineInfoExtras.
     */
    public void selectItem(InlineView inlineView, ContentData contentData, View anchorView) {
        selectItemWithExtras(inlineView, contentData, anchorView, new InlineInfoExtras());
    }

    /**
     * The checks run against the previous selection, because the fields are assigned only at the
     * end. When nothing is showing, a load is always posted. While a panel shows, a ready new view
     * is reset and a load is posted only for different content, so reselecting the same id keeps
     * the current panel. When this is called on the main thread, the posted runnable runs after
     * the method returns and sees the new fields.
     */
    public void selectItemWithExtras(InlineView inlineView, ContentData contentData, View anchorView, InlineInfoExtras extras) {

        Logger2.getInstance().log(TAG, EventConstants.LogLevel.DEBUG, "Item selected for Inline Module.");
        // hideInlineInfo sets this back to auto.
        anchorView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        if (!isInlineShowing()) {
            Logger2.getInstance().log(TAG, EventConstants.LogLevel.DEBUG, "Schedule Show Inline Info Module");
            postDelayed(showRunnable, 0L);
        }else {
            // This checks the inline view passed in, not the stored one.
            if (inlineView.isReady()) {
                inlineView.reset();
            }
            if (!isSameContent(contentData)) {
                postDelayed(showRunnable, 0L);
            }
        }
        this.inlineView = inlineView;
        this.contentData = contentData;
        this.inlineExtras = extras;
        this.anchorView = anchorView;
        // Reads contentData.contentId, so contentData must be non-null; a null id makes later
        // isSameContent calls return false.
        this.selectedContentId = contentData.contentId;
    }

    /**
     * Shows the inline info of the content under the anchor tile, in the row's inline view.
     */
    public void showInlineInfo(InlineView inlineView, ContentData contentData, View anchorView, InlineInfoExtras extras) {
        selectItemWithExtras(inlineView, contentData, anchorView, extras);
    }

    /**
     * Behaves the same as showInlineInfo.
     */
    public void showInline(InlineView inlineView, ContentData contentData, View anchorView, InlineInfoExtras extras) {
        selectItemWithExtras(inlineView, contentData, anchorView, extras);
    }

    /**
     * Only selects the item, going through selectItem with no extras.
     */
    public void play(InlineView inlineView, ContentData contentData, View anchorView) {
        selectItem(inlineView, contentData, anchorView);
    }

    /**
     * Live content shows its inline preview as soon as it is selected, unless it already shows.
     */
    public boolean canPlay(ContentData data) {
        // For example, live content A gives false while A's panel shows, live content B gives true
        // while A's panel shows, and non-live or null content gives false.
        return data != null && data.isLive() && !(isInlineShowing() && isSameContent(data));
    }

    public boolean isActive() {
        return isInlineShowing();
    }

    /**
     * Drops a load or a show that has not happened yet.
     */
    public void cancel() {
        // A visible panel stays in place, unlike with onFocusChanged and release.
        if (pendingSubscription != null) {
            pendingSubscription.unsubscribe();
        }
        handler.removeCallbacks(showRunnable);
    }

    public void stop() {
        cancel();
    }

    public void hide() {
        hideInlineInfo();
    }

    /**
     * Focus moved to another tile: the open panel closes.
     */
    public void reset() {
        onFocusChanged();
    }

    /**
     * The panel's content was cleared: the anchor tile's badge is bound again.
     */
    public void reset(ListRow row) {
        // Rebinds only when a row, an anchor and content are all present; otherwise it does
        // nothing.
        if (row != null && anchorView != null && contentData != null) {
            bindPresenter(row);
        }
    }

    /**
     * Closes the panel and forgets the selection, for example when the screen is hidden.
     */
    public void release() {
        // Runs in this order: drop the load and the queued show, drop any queued re-inject so that
        // it does not run, hide the panel, then clear the id so the next selection never counts as
        // the same content.
        cancel();
        handler.removeCallbacks(injectRunnable);
        hideInlineInfo();
        selectedContentId = null;
    }

}
