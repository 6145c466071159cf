package app.tv.details.filter;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.log.event.EventConstants;

import app.core.inline.InlineItem;
import app.core.inline.InlineModuleProvider;
import e.a.a.a.b.inline.InlineView;
import app.core.log.EventLogger;
import app.ondemand.ContentHolder;
import app.ondemand.EpisodeLoader;
import app.ondemand.MovieLoader;
import app.tv.AppNavigator;
import app.tv.PlaybackStateListener;
import app.tv.cards.inline.ContentInlinePresenter;
import app.tv.cards.inline.EpisodeInlinePresenter;
import app.tv.cards.inline.MovieInlinePresenter;
import app.tv.input.KeyHandler;
import app.tv.navigation.Navigator;
import app.tv.playback.PlayContentRequest;
import app.util.StringUtils;

import y.n.h.n0;
import y.n.h.s0;

/**
 * Binds one inline card at a time. The presenter is chosen by item class (episode, movie or other
 * content), and card actions are routed to play, details or more options.
 */
public class InlineModulePresenter implements InlineModuleProvider {
    public static final String TAG = "l";
    public final Navigator context;
    public final PlaybackStateListener exo;
    public s0.b presenterSelection;
    public final n0 presenterSelector;
    public InlineView inlineView;

    public InlineModulePresenter(Navigator owner, PlaybackStateListener callbacks) {
        this.context = owner;
        this.exo = callbacks;
        y.l.a.c owner2 = ((AppNavigator) owner).activity;
        KeyHandler mediaController = new KeyHandler(owner, callbacks);
        ContentActionListener listener = new ContentActionListener(this);
        EpisodeInlinePresenter episodePresenter = new EpisodeInlinePresenter(owner2, mediaController, listener, true);
        MovieInlinePresenter moviePresenter = new MovieInlinePresenter(owner2, mediaController, listener, true);
        ContentInlinePresenter filterPresenter = new ContentInlinePresenter(owner2, mediaController, listener, true);
        y.n.h.g selector = new y.n.h.g();
        selector.c(EpisodeLoader.class, episodePresenter);
        selector.c(MovieLoader.class, moviePresenter);
        selector.c(ContentHolder.class, filterPresenter);
        this.presenterSelector = selector;
    }

    /**
     * Presenter state is released only when o is the view currently bound. o.clear() runs in every
     * case.
     */
    public void unbind(InlineView o) {
        if (o.equals(this.inlineView)) {
            y.n.h.m0_2 presenter = this.presenterSelector.a(this.presenterSelection.e);
            if (presenter != null) {
                presenter.d(this.presenterSelection);
            }
            this.presenterSelection = null;
            this.inlineView = null;
        }
        o.clear();
    }

    /**
     * If no presenter matches the item class, it logs a warning and returns, leaving the view and
     * the previous binding untouched.
     */
    public void bind(InlineView o, InlineItem info) {
        ContentData content = info.getContent();
        s0 presenter = (s0) this.presenterSelector.a(info);
        if (presenter == null) {
            EventLogger.getInstance().log(TAG, EventConstants.LogLevel.WARN, StringUtils.concatObject("No Inline Module Presenter created for: ", content), new Object[0]);
            return;
        }
        y.n.h.m0_2.a vh = presenter.c(o.getView());
        presenter.o(presenter.j(vh), info);
        o.attach(vh.a_4);
        // Kept so unbind can find the presenter again from the bound holder's item.
        this.presenterSelection = presenter.j(vh);
        this.inlineView = o;
    }

    /**
     * No-op here; subclasses may override.
     */
    public void onMoreOptions() {
    }

    /**
     * No-op here; DetailsModulePresenter overrides it to navigate.
     */
    public void openDetails(ContentData ignored) {
    }

    public void playContent(ContentData content) {
        // Whether playback starts as live follows the content's own live flag.
        PlayContentRequest.start(content, this.context, this.exo, content.isLive());
    }
}
