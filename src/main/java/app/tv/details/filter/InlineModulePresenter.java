/*
 * Inline module provider that renders an inline item with a presenter picked by the item's class
 * and forwards card actions to overridable methods. The constructor maps EpisodeLoader,
 * MovieLoader and ContentHolder to their inline presenters, which share one KeyHandler and one
 * ContentActionListener that calls back into this object. bindView creates and binds a view
 * holder, attaches its view and remembers both the holder and the InlineView, and unbindView
 * undoes this only for that remembered view. openDetails, onMoreOptions and the two hooks do
 * nothing here, leaving subclasses such as DetailsModulePresenter to supply behaviour.
 */
package app.tv.details.filter;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.log.event.EventConstants;

import app.core.inline.InlineItem;
import app.core.inline.InlineModuleProvider;
import e.a.a.a.b.inline.InlineView;
import app.logging.Logger2;
import app.ondemand.ContentHolder;
import app.ondemand.EpisodeLoader;
import app.ondemand.MovieLoader;
import app.AppNavigator;
import app.PlaybackStateListener;
import app.tv.cards.inline.ContentInlinePresenter;
import app.tv.cards.inline.EpisodeInlinePresenter;
import app.tv.cards.inline.MovieInlinePresenter;
import app.tv.input.KeyHandler;
import app.tv.navigation.Navigator;
import app.tv.playback.PlayContentRequest;
import app.util.StringUtils;

import androidx.leanback.widget.PresenterSelector;
import androidx.leanback.widget.RowPresenter;

public class InlineModulePresenter implements InlineModuleProvider {
    public static final String TAG = "l";
    public final Navigator context;
    public final PlaybackStateListener exo;
    /**
     * Row view holder of the item bound last; unbindView uses it to find the presenter and unbind.
     * It is null when nothing is bound.
     */
    public RowPresenter.ViewHolder presenterSelection;
    public final PresenterSelector presenterSelector;
    /**
     * InlineView that currently holds a bound item; unbindView only unbinds when it receives this
     * same view.
     */
    public InlineView inlineView;

    public InlineModulePresenter(Navigator owner, PlaybackStateListener callbacks) {
        this.context = owner;
        this.exo = callbacks;
        // The Navigator passed in must be an AppNavigator, since its activity is used to build the
        // inline presenters.
        androidx.fragment.app.FragmentActivity owner2 = ((AppNavigator) owner).activity;
        KeyHandler mediaController = new KeyHandler(owner, callbacks);
        ContentActionListener listener = new ContentActionListener(this);
        EpisodeInlinePresenter episodePresenter = new EpisodeInlinePresenter(owner2, mediaController, listener, true);
        MovieInlinePresenter moviePresenter = new MovieInlinePresenter(owner2, mediaController, listener, true);
        ContentInlinePresenter filterPresenter = new ContentInlinePresenter(owner2, mediaController, listener, true);
        androidx.leanback.widget.ClassPresenterSelector selector = new androidx.leanback.widget.ClassPresenterSelector();
        selector.addClassPresenter(EpisodeLoader.class, episodePresenter);
        selector.addClassPresenter(MovieLoader.class, moviePresenter);
        selector.addClassPresenter(ContentHolder.class, filterPresenter);
        this.presenterSelector = selector;
    }

    public void unbindView(InlineView o) {
        if (o.equals(this.inlineView)) {
            // The presenter is looked up again from the row view holder's row object, so
            // presenterSelection must be non-null whenever inlineView matches.
            androidx.leanback.widget.Presenter presenter = this.presenterSelector.getPresenter(this.presenterSelection.getRowObject());
            if (presenter != null) {
                presenter.onUnbindViewHolder(this.presenterSelection);
            }
            this.presenterSelection = null;
            this.inlineView = null;
            onCleared();
        }
        // The given view is cleared in every case, even when it was not the bound one and the
        // current binding is kept.
        o.clear();
    }

    public void bindView(InlineView o, InlineItem info) {
        ContentData content = info.getContent();
        // ClassPresenterSelector matches the item's class or a superclass. With no match the
        // result is null, and only a warning is logged while the previous binding is left
        // untouched.
        RowPresenter presenter = (RowPresenter) this.presenterSelector.getPresenter(info);
        if (presenter == null) {
            Logger2.getInstance().log(TAG, EventConstants.LogLevel.WARN, StringUtils.concatObject("No Inline Module Presenter created for: ", content), new Object[0]);
            return;
        }
        // The holder is created inside the InlineView's own view and attached after binding, and
        // its row view holder is kept for unbindView.
        androidx.leanback.widget.Presenter.ViewHolder vh = presenter.onCreateViewHolder(o.getView());
        presenter.onBindViewHolder(vh, info);
        o.attach(vh.view);
        this.presenterSelection = presenter.getRowViewHolder(vh);
        this.inlineView = o;
    }

    /**
     * Called with the content whose details were asked for; subclasses pass it on.
     */
    public void onDataChanged(ContentData data) {
    }

    /**
     * Called when the bound item is released.
     */
    public void onCleared() {
    }

    public void onMoreOptions() {
    }

    public void openDetails(ContentData ignored) {
    }

    public void playContent(ContentData content) {
        // The last flag is the content's own isLive() value; DetailsModulePresenter overrides this
        // method to resolve channels first.
        PlayContentRequest.start(content, this.context, this.exo, content.isLive());
    }
}
