/*
 * Shows an inline detail panel for a selected guide program. show records the panel, focused cell,
 * program and channel, then posts showTask. showTask loads inline info and, on the main thread,
 * binds it through the host, resets the panel and notifies the listener. selectProgram follows
 * focus: within the same channel it swaps the program and schedules a 300 ms debounced updateTask
 * that rebinds. A different channel, or a program that is not airing, hides the panel. hide
 * cancels the pending load, unbinds, clears all selection state and reports the Guide screen. Only
 * one subscription is kept, and each new load cancels the previous one.
 */
package e.a.a.a.b.inline;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import app.time.Clock;
import app.common.CollectionUtils;
import app.tv.details.filter.InlineModulePresenter;
import app.recents.ChannelRouter;
import app.analytics.Analytics;
import app.logging.Logger2;
import app.client.core.ui.common.playback.PlaybackSession;
import com.symerex.client.rest.data.ProgramData;
import rx.Single;
import rx.Subscription;

import java.util.List;

public class InlinePresenter {
    public static final String TAG = "i";
    /**
     * Always cast to InlineModulePresenter for binding, so only that implementation works here.
     */
    public InlineHost host;
    /**
     * The guide cell linked to the panel. It is marked selected while the panel shows and is the
     * panel's focus-up target.
     */
    public View focusView;
    public final Runnable showTask = new Runnable() {
        @Override
        public void run() {
            // State is checked when the task runs rather than when it is posted, because show,
            // selectProgram or hide may change it in between.
            if (InlinePresenter.this.inlineView != null && InlinePresenter.this.selectedProgram != null && InlinePresenter.this.selectedProgram.getContent() != null) {
                final InlinePresenter presenter = InlinePresenter.this;
                // The options come from buildSelection, which filters by provider and names a
                // network only when exactly one is listed.
                Single<InlineInfoModel> loadInlineInfo = ChannelRouter.loadInlineInfo(ChannelRouter.toContentData(presenter.selectedProgram.getContent()), InlinePresenter.buildSelection(presenter, presenter.selectedProgram));
                if (loadInlineInfo != null) {
                    // Results are moved to the main thread because the callback touches views. The
                    // subscription is stored so hide, scheduleUpdate and show can cancel it.
                    presenter.subscription = loadInlineInfo.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1() {
                        @Override // rx.functions.Action1
                        public void call(Object obj) {
                            InlineInfoModel inlineInfoModel = (InlineInfoModel) obj;
                            // The order is: set the focus-up target, bind, reset, notify the
                            // listener, and finally mark the cell selected.
                            InlinePresenter.this.inlineView.setFocusUpView(InlinePresenter.this.focusView);
                            ((InlineModulePresenter) InlinePresenter.this.host).bindView(InlinePresenter.this.inlineView, inlineInfoModel);
                            InlinePresenter.this.inlineView.reset();
                            InlinePresenter.this.inlineListener.onInlineShown(InlinePresenter.this.inlineView);
                            InlinePresenter.this.focusView.setSelected(true);
                        }
                    }, LoadErrorLogger.INSTANCE);
                }
            }
        }
    };
    public InlineListener inlineListener;
    public InlineView inlineView;
    public PlaybackSession selectedProgram;
    public String channelId;
    public Handler handler;
    public final Runnable updateTask = new Runnable() {
        @Override
        public void run() {
            if (InlinePresenter.this.inlineView != null && InlinePresenter.this.selectedProgram != null && InlinePresenter.this.selectedProgram.getContent() != null) {
                final InlinePresenter presenter = InlinePresenter.this;
                Single<InlineInfoModel> loadInlineInfo = ChannelRouter.loadInlineInfo(ChannelRouter.toContentData(presenter.selectedProgram.getContent()), InlinePresenter.buildSelection(presenter, presenter.selectedProgram));
                if (loadInlineInfo != null) {
                    presenter.subscription = loadInlineInfo.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1() {
                        @Override // rx.functions.Action1
                        public void call(Object obj) {
                            InlineInfoModel inlineInfoModel = (InlineInfoModel) obj;
                            ((InlineModulePresenter) InlinePresenter.this.host).unbindView(InlinePresenter.this.inlineView);
                            InlinePresenter.this.inlineView.setFocusUpView(InlinePresenter.this.focusView);
                            ((InlineModulePresenter) InlinePresenter.this.host).bindView(InlinePresenter.this.inlineView, inlineInfoModel);
                            InlinePresenter.this.inlineView.setPendingUpdate(false);
                        }
                    }, UpdateErrorLogger.INSTANCE);
                }
            }
        }
    };
    /**
     * The single in-flight load shared by showTask and updateTask. It is null when nothing is
     * loading.
     */
    public Subscription subscription;

    public InlinePresenter(InlineHost inlineHost, InlineListener listener) {
        this.host = inlineHost;
        this.inlineListener = listener;
        // Bound to the main looper, so both tasks run on the UI thread.
        this.handler = new Handler(Looper.getMainLooper());
    }

    public static InlineInfoExtras buildSelection(InlinePresenter presenter, PlaybackSession playbackSession) {
        String str;
        List<String> list = playbackSession.getContent().provider_networks;
        // A network is named only when the list has exactly one entry. For example, ["A"] gives
        // "A", while ["A","B"] or an empty list gives null. The provider filter is enabled in
        // every case.
        if (!CollectionUtils.isNotEmpty(list) || list.size() != 1) {
            str = null;
        } else {
            str = list.get(0);
        }
        InlineInfoExtras inlineInfoExtras = new InlineInfoExtras();
        inlineInfoExtras.providerNetwork = str;
        inlineInfoExtras.providerFilterEnabled = true;
        return inlineInfoExtras;
    }

    public void hide(boolean restoreFocus) {
        // The load and the pending showTask are cancelled even when the panel is not showing, so a
        // panel that is still opening never appears.
        Subscription subscription2 = this.subscription;
        if (subscription2 != null) {
            subscription2.unsubscribe();
            this.subscription = null;
        }
        // Only showTask is removed here. A posted updateTask that runs after the state below is
        // cleared fails its null checks and loads nothing.
        this.handler.removeCallbacks(this.showTask);
        // Selection state is cleared only for a visible panel. Otherwise the fields keep their
        // values.
        if (isShowing()) {
            this.focusView.setSelected(false);
            if (restoreFocus) {
                this.focusView.requestFocus();
            }
            InlineView view = this.inlineView;
            ((InlineModulePresenter) this.host).unbindView(view);
            this.inlineListener.onInlineHidden(this.inlineView);
            this.inlineView = null;
            this.focusView = null;
            this.selectedProgram = null;
            this.channelId = null;
            // Clears the logger's current content and records a return to the Guide screen.
            Logger2.getInstance().contentHolder.updateContentData(null);
            Analytics.trackScreen("Guide");
        }
    }

    public boolean isShowing() {
        InlineView view = this.inlineView;
        // A panel counts as showing only when it exists and reports itself visible.
        return view != null && view.isVisible();
    }

    public void scheduleUpdate() {
        // Debounces updates. Each call cancels the in-flight load and any queued update, then
        // queues one 300 ms later. For example, moves 100 ms apart across three cells load only
        // the last one, 300 ms after the final move.
        Runnable runnable = this.updateTask;
        Subscription subscription2 = this.subscription;
        if (subscription2 != null) {
            subscription2.unsubscribe();
            this.subscription = null;
        }
        this.handler.removeCallbacks(runnable);
        this.handler.postDelayed(runnable, 300);
    }

    public void selectProgram(View view, PlaybackSession playbackSession, String str) {
        PlaybackSession playbackSession2 = this.selectedProgram;
        // Besides a visible panel, this also counts as open a program selection whose panel has
        // children but zero height. selectedProgram and inlineView are set and cleared together,
        // so the view is non-null whenever a program is selected.
        boolean open = (playbackSession2 != null && playbackSession2.isProgram() && this.inlineView.getView().getChildCount() > 0 && this.inlineView.getView().getHeight() == 0) || isShowing();
        if (open) {
            if (playbackSession.isProgram()) {
                long now = Clock.now();
                ProgramData programData = playbackSession.program;
                // A program that is not airing now closes the panel without restoring focus.
                if (!ChannelRouter.isAiring(now, programData.start_time, programData.end_time)) {
                    hide(false);
                    return;
                }
                // Built the same way show builds its selection, so both selections are constructed
                // alike before equals compares them.
                playbackSession = new PlaybackSession(programData.name, str, programData.start_time, programData.duration);
            }
            // Moving to another channel hides the panel instead of reloading it.
            if (this.channelId.equals(str)) {
                if (!playbackSession.equals(this.selectedProgram)) {
                    if (this.selectedProgram.isProgram()) {
                        view.requestFocus();
                    }
                    this.selectedProgram = playbackSession;
                    this.focusView.setSelected(false);
                    this.focusView = view;
                    view.setSelected(true);
                    // The panel stays marked as pending until updateTask binds the new model.
                    this.inlineView.setPendingUpdate(true);
                    scheduleUpdate();
                } else if (view != this.focusView) {
                    this.focusView.setSelected(false);
                    this.focusView = view;
                    view.setSelected(true);
                    this.inlineView.setFocusUpView(this.focusView);
                }
            } else {
                hide(false);
            }
        }
    }

    public void show(InlineView view, View focus, PlaybackSession playbackSession, String str) {
        // The task is posted with no delay, so it runs after this call has set the fields below,
        // which it reads.
        if (!isShowing()) {
            Runnable runnable = this.showTask;
            Subscription subscription2 = this.subscription;
            if (subscription2 != null) {
                subscription2.unsubscribe();
                this.subscription = null;
            }
            this.handler.removeCallbacks(runnable);
            this.handler.postDelayed(runnable, 0);
        } else if (view.isReady()) {
            view.reset();
        }
        PlaybackSession playbackSession2 = playbackSession;
        // A program is stored as a new session built from its name, the channel id, start time and
        // duration, matching what selectProgram compares against.
        if (playbackSession.isProgram()) {
            ProgramData programData = playbackSession.program;
            playbackSession2 = new PlaybackSession(programData.name, str, programData.start_time, programData.duration);
        }
        this.inlineView = view;
        this.focusView = focus;
        this.selectedProgram = playbackSession2;
        this.channelId = str;
    }
}
