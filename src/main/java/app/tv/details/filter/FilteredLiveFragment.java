/*
 * Details screen listing live programs that match the EPG category filter, one leanback ListRow
 * per program window, below a filter title item kept at index 0. onCreateView builds the
 * EpgFilterPresenter, applying any category passed in the flow action. onViewCreated sets up the
 * row adapter, card presenter and a focus listener that pages in more windows. onResume subscribes
 * ProgramWindowSubscriber to the presenter's programWindows stream, which appends a row per
 * emitted window on the main thread, and onPause drops that subscription. Selecting or clicking
 * cards drives the inline player, whose callbacks keep isPlayerActive and the analytics logs in
 * step.
 */
package app.tv.details.filter;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.ContentDataSource;
import com.symerex.client.connect.core.log.event.EventConstants;
import com.symerex.client.connect.core.log.event.payload.NavigationInfo;
import com.symerex.client.connect.core.util.ImmutableMap;
import com.symerex.client.util.NetworkUtil;
import com.ncc.tv.platform.R;

import app.core.analytics.ScreenTracker;
import app.di.AppComponent;
import core.epg.EpgFilterSettings;
import app.core.epg.filter.EpgFilterPresenter;
import app.core.epg.filter.ProgramWindow;
import app.core.errors.ErrorDialog;
import app.core.errors.RetryCallback;
import e.a.a.a.b.inline.InlineView;
import app.logging.Logger2;
import app.core.scroll.PageScroller;
import app.content.loader.dictionary.Dictionary;
import app.core.util.paging.PagingHelper;
import app.AppNavigator;
import app.common.CollectionUtils;
import app.tv.cards.GridRowPresenter;
import app.ui.details.DetailsFragment;
import app.tv.details.DetailsRowsFragment;
import app.tv.catchup.FilterTitlePresenter;
import app.tv.details.filter.presenter.FilteredCardPresenter;
import app.tv.input.KeyHandler;
import app.ui.modules.ModuleCallbacks;
import app.mainmenu.BaseModuleFragment;
import app.tv.rows.RowUtils;
import app.util.StringUtils;

import rx.Subscriber;
import rx.Subscription;

import rx.schedulers.Schedulers;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.PresenterSelector;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.HeaderItem;

public class FilteredLiveFragment extends DetailsFragment implements EpgFilterPresenter.EpgFilterView {
    public static final String TAG = FilteredLiveFragment.class.getSimpleName();
    /**
     * Source of program windows and paging state; it is created once in onCreateView and reused
     * when the view is recreated.
     */
    public EpgFilterPresenter contentPresenter;
    /**
     * Same object as rowsAdapter, cast to ArrayObjectAdapter. A non-null value means the title
     * item and rowHolder were already set up.
     */
    public ArrayObjectAdapter rowsAdapter2;
    public FilteredCardPresenter rowPresenter;
    /**
     * Card holder from the last click, handed back to rowPresenter.reselect when the inline player
     * restores the selection.
     */
    public Presenter.ViewHolder selectedViewHolder;
    /**
     * Subscription to the program window stream, held from onResume until onPause.
     */
    public Subscription subscription;
    public TextView noResultsView;
    /**
     * Set once the first page has been requested, so a later onResume resubscribes without loading
     * the first page again.
     */
    public boolean isLoaded = false;
    public final Logger2 logger = Logger2.getInstance();
    /**
     * Tile index within its row of the last clicked card; together with selectedRow it lets
     * restoreSelection find the card again.
     */
    public int selectedPosition = 0;
    public int selectedRow = 0;
    /**
     * True between the inline player's start and stop callbacks; onItemSelected only cancels
     * playback while it is set.
     */
    public boolean isPlayerActive;
    public PageScroller lastContentInfo = new PageScroller();
    /**
     * One pool shared by every grid row presenter, created in onViewCreated if it is absent so
     * that it survives view recreation.
     */
    public RecyclerView.RecycledViewPool viewPool;
    /**
     * Pairs contentPresenter with rowsAdapter2; the focus listener reads both to decide when to
     * load more windows.
     */
    public FilteredRowPresenter rowHolder;

    public class FilteredRowPresenter extends PagingHelper {
        public ArrayObjectAdapter adapter;

        public FilteredRowPresenter(EpgFilterPresenter presenter, ArrayObjectAdapter adapter) {
            super(presenter);
            this.adapter = adapter;
        }
    }

    /**
     * Receives program windows on the main thread and appends each one as a ListRow; on error it
     * logs and offers a retry dialog.
     */
    public static class ProgramWindowSubscriber extends Subscriber {
        public final FilteredLiveFragment fragment;

        public ProgramWindowSubscriber(FilteredLiveFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onError(Throwable error) {
            Logger2 logger = Logger2.getInstance();
            // Two entries are logged: an error under this class's TAG, and a debug entry under a
            // separate tag that also records whether the network is up.
            logger.log(TAG, EventConstants.LogLevel.ERROR, StringUtils.concatError("Error loading program window. ", error), new Object[0]);
            Logger2 networkLogger = Logger2.getInstance();
            networkLogger.log("NET003DEBUG", EventConstants.LogLevel.DEBUG,
                    "error thrown during FilteredLiveFragment data fetch: {}, network available: {}",
                    new Object[]{error, NetworkUtil.isNetworkAvailable(this.fragment.getContext())});
            ErrorDialog.Builder dialog = new ErrorDialog.Builder(StringUtils.concatError("FilteredLiveFragment data load error: ", error));
            // Retry re-runs the fragment's onResume through ResumeAction, which subscribes again;
            // the first page is requested again only if isLoaded is still false.
            dialog.retryCallback = new RetryCallback(new ResumeAction(this));
            dialog.error = error;
            dialog.setContext(this.fragment.getContext());
            dialog.show();
        }

        @Override
        public void onNext(Object item) {
            ProgramWindow window = (ProgramWindow) item;
            Logger2 logger = Logger2.getInstance();
            logger.log(TAG, EventConstants.LogLevel.DEBUG, StringUtils.newBuilder("Creating UI Row for program window: ").append(window.title).toString(), new Object[0]);
            // The first loaded row becomes the current content while only the title row is shown
            if (this.fragment.rowsAdapter2.size() == 1) {
                this.fragment.lastContentData = window.programs.get(0);
            }
            // Each window gets its own adapter, bound to the shared card presenter and filled with
            // all of the window's programs.
            ArrayObjectAdapter programsAdapter = new ArrayObjectAdapter(this.fragment.rowPresenter);
            programsAdapter.addAll(0, window.programs);
            ArrayObjectAdapter rows = this.fragment.rowsAdapter2;
            ListRow row = new ListRow(new HeaderItem(window.title), programsAdapter);
            // Appending at size() keeps windows in arrival order after the title item. For
            // example, the third window lands at index 3.
            rows.add(rows.size(), row);
            this.fragment.noResultsView.setVisibility(View.GONE);
        }

        @Override
        public void onCompleted() {
        }
    }

    /**
     * Stops and hides the inline player only when it is active; back, page up and page down call
     * this first.
     */
    public final void dismissInlinePlayer() {
        if (this.inlineController.isActive()) {
            this.inlineController.stop();
            this.inlineController.hide();
        }
    }

    @Override
    public void onItemClicked(Presenter.ViewHolder viewHolder, Object item, RowPresenter.ViewHolder itemViewHolder, Object row) {
        // Row and tile indexes are recorded only for ListRow rows, but the inline player starts
        // for any ContentData item, with itemViewHolder cast to a GridRowViewHolder.
        if (item instanceof ContentData) {
            if (row instanceof ListRow) {
                ContentData data = (ContentData) item;
                ListRow rowItem = (ListRow) row;
                this.selectedPosition = RowUtils.indexOf(data, rowItem);
                // The title item holds index 0, so the first program row is recorded as
                // selectedRow 1.
                this.selectedRow = this.rowsAdapter2.indexOf(row);
                this.selectedListRow = rowItem;
            }
            this.selectedViewHolder = viewHolder;
            this.inlineController.play(((GridRowPresenter.GridRowViewHolder) itemViewHolder).inlineContainer, (ContentData) item, viewHolder.view);
        }
    }

    @Override
    public PresenterSelector createPresenterSelector() {
        // Title items and ListRow rows each map to their own presenter. All grid rows share viewPool,
        // so card views are recycled across rows.
        androidx.leanback.widget.ClassPresenterSelector listRowPresenter = new androidx.leanback.widget.ClassPresenterSelector();
        listRowPresenter.addClassPresenter(FilterTitlePresenter.FilterTitleItem.class, new FilterTitlePresenter());
        listRowPresenter.addClassPresenter(ListRow.class, new GridRowPresenter(this.viewPool));
        return listRowPresenter;
    }

    @Override
    public void onItemSelected(Presenter.ViewHolder viewHolder, Object item, RowPresenter.ViewHolder itemViewHolder, Object row) {
        if (item instanceof ContentData) {
            ContentData data = (ContentData) item;
            // Every selected card becomes lastContentData, which onInlineStopped later writes to
            // the content log.
            this.lastContentData = data;
            // While the rows are scrolling (scrollState above 0) with the player active on a grid
            // card, pending playback is cancelled before canPlay decides whether to start on the
            // new card.
            if (this.rowsFragment.scrollState > 0 && (itemViewHolder instanceof GridRowPresenter.GridRowViewHolder) && this.isPlayerActive) {
                this.inlineController.cancel();
            }
            if (this.inlineController.canPlay(data)) {
                this.inlineController.play(((GridRowPresenter.GridRowViewHolder) itemViewHolder).inlineContainer, data, viewHolder.view);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Dictionary dictionaryService = Dictionary.getInstance();
        this.noResultsView = (TextView) view.findViewById(R.id.details_no_results);
        // The no-results text puts the selected category's display name in place of {CATEGORY}.
        this.noResultsView.setText(dictionaryService.format(R.string.no_filtered_program_message, ImmutableMap.of("{CATEGORY}", EpgFilterSettings.getInstance().selectedCategory.display_name)));
        // Runs only on first creation: it clears rowsAdapter, adds the filter title item at index
        // 0 and builds rowHolder, so a recreated view keeps the rows already loaded.
        if (this.rowsAdapter2 == null) {
            this.rowsAdapter2 = (ArrayObjectAdapter) this.rowsAdapter;
            this.rowsAdapter2.clear();
            this.isLoaded = false;
            ArrayObjectAdapter adapter = this.rowsAdapter2;
            FilterTitlePresenter.FilterTitleItem titleItem = new FilterTitlePresenter.FilterTitleItem(EpgFilterSettings.getInstance());
            adapter.add(this.rowsAdapter2.size(), titleItem);
            this.rowHolder = new FilteredRowPresenter(this.contentPresenter, this.rowsAdapter2);
        }
        if (this.viewPool == null) {
            this.viewPool = new RecyclerView.RecycledViewPool();
        }
        // A new KeyHandler is made on each view creation, while rowPresenter keeps the one it
        // received when it was first built.
        this.mediaController = new KeyHandler(this.navigator, this.playbackListener);
        if (this.rowPresenter == null) {
            this.rowPresenter = new FilteredCardPresenter("categoryFilter", 4);
            this.rowPresenter.keyEventFactory = this.mediaController;
        }
        DetailsRowsFragment eventListeners = this.rowsFragment;
        eventListeners.setItemSelectedListener(new androidx.leanback.widget.OnChildViewHolderSelectedListener() {
            @Override
            public void onChildViewHolderSelected(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int position, int subposition) {
                FilteredLiveFragment.this.logger.log(FilteredLiveFragment.TAG, EventConstants.LogLevel.DEBUG, StringUtils.concatInt("Focus is on Row at position = ", position), new Object[0]);
                // Worked example: with the title item plus 9 window rows, size() is 10, so focus
                // on position 7, 8 or 9 loads the next page, unless a load is running or hasMore()
                // is false. With only 4 entries, positions 2 and 3 trigger it. Positions 0 and 1
                // never do.
                FilteredRowPresenter rowHolder = FilteredLiveFragment.this.rowHolder;
                // Load the next page once focus comes close to the last rows
                if ((position > 1 && position > rowHolder.adapter.size() - 4) && !((EpgFilterPresenter) rowHolder.source).isLoading && ((EpgFilterPresenter) rowHolder.source).hasMore()) {
                    ((EpgFilterPresenter) rowHolder.source).loadNextPage();
                }
            }
        });
    }

    @Override
    public ContentData resolveContent(ContentData data) {
        // Content is returned unchanged, with no lookup.
        return data;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The presenter is built once per fragment instance. A category passed as the flow
        // action's argument is selected in the shared EpgFilterSettings before the settings are
        // handed to the presenter.
        if (this.contentPresenter == null) {
            if (this.flowAction != null) {
                String initialFilter = this.flowAction.getArgument();
                if (CollectionUtils.isNotEmpty(initialFilter)) {
                    EpgFilterSettings.getInstance().selectCategory(initialFilter);
                }
            }
            this.contentPresenter = new EpgFilterPresenter(EpgFilterSettings.getInstance(), this, ((AppComponent.RestComponent) AppManager.dependencies).getEpgDmaManager());
        }
        return inflater.inflate(R.layout.tv_simple_details_fragment, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unsubscribing stops window delivery while paused; onResume subscribes again.
        if (this.subscription != null) {
            this.subscription.unsubscribe();
            this.subscription = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without network no subscription is made and isLoaded is left as it was, so the first
        // page is still requested on a later resume.
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            Logger2 logger = Logger2.getInstance();
            logger.log("NET003DEBUG", EventConstants.LogLevel.DEBUG, "FilteredLiveFragment onResume() network not available", new Object[0]);
            showNetworkError("FilteredLiveFragment: no network available");
            return;
        }
        // Windows that arrive faster than rows are added are buffered. The work is subscribed on
        // the io scheduler and delivered on the main thread, where the adapter is changed.
        this.subscription = this.contentPresenter.programWindows.onBackpressureBuffer().subscribeOn(Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new ProgramWindowSubscriber(this));
        // Only the first successful resume requests a page; later pages come from the focus
        // listener.
        if (!this.isLoaded) {
            this.isLoaded = true;
            this.contentPresenter.loadNextPage();
        }
    }

    @Override
    public String getScreenName() {
        return "Live/Filtered";
    }

    @Override
    public boolean handleKeyEvent(KeyEvent event) {
        // Back is consumed only to close an active inline player; otherwise it falls through with
        // other keys.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && this.inlineController.isActive()) {
            dismissInlinePlayer();
            return true;
        }
        // 92 and 93 are the page up and page down keys
        if (event.getKeyCode() == KeyEvent.KEYCODE_PAGE_UP) {
            dismissInlinePlayer();
            this.lastContentInfo.pageUp(this.rowsFragment.pagingTarget);
            return true;
        } else if (event.getKeyCode() != KeyEvent.KEYCODE_PAGE_DOWN) {
            return super.handleKeyEvent(event);
        } else {
            dismissInlinePlayer();
            this.lastContentInfo.pageDown(this.rowsFragment.pagingTarget);
            return true;
        }
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
        // Any visibility change, whether the fragment is shown or hidden, releases the inline
        // player.
        this.inlineController.release();
    }

    @Override
    public ModuleCallbacks createInlineConfig() {
        // Both fragment lookups return rowsFragment. The start and stop hooks toggle
        // isPlayerActive, and stopping also logs the last selected content and tracks the screen
        // again under the same name getScreenName returns.
        return new ModuleCallbacks() {
            @Override
            public Object get() {
                return FilteredLiveFragment.this.rowsFragment;
            }

            @Override
            public androidx.leanback.app.RowsSupportFragment createModuleFragment() {
                return FilteredLiveFragment.this.rowsFragment;
            }

            @Override
            public void onInlineStopped(InlineView inlineViewHolder) {
                FilteredLiveFragment.this.isPlayerActive = false;
                Logger2.getInstance().contentInfo.updateContentData(FilteredLiveFragment.this.lastContentData);
                ScreenTracker.trackScreen("Live/Filtered");
            }

            @Override
            public void onContentClicked(ContentData content) {
                // The details screen opens only when the navigator can build a fragment for the
                // content; the logs are filled either way.
                AppNavigator navigator = (AppNavigator) FilteredLiveFragment.this.navigator;
                BaseModuleFragment fragment = navigator.createFragment(content, null);
                if (fragment != null) {
                    navigator.show(fragment, true);
                }
                FilteredLiveFragment parent = FilteredLiveFragment.this;
                // The position is the tile index within the row recorded in onItemClicked, not within the
                // clicked row.
                int pos = RowUtils.indexOf(content, parent.selectedListRow);
                NavigationInfo log = Logger2.getInstance().navigationInfo;
                int indexOf = parent.rowsAdapter2.indexOf(parent.selectedListRow);
                // Tile type, name and position are written after the reset, so values from an
                // earlier tile are cleared first.
                log.resetNavigationInfo();
                log.TileType = NavigationInfo.getTileType(content);
                log.TileName = content.title;
                log.ItemPosition = String.valueOf(pos);
                Logger2.getInstance().contentInfo.fillTileSelectedContentInfo(content);
                // Recommendation tiles get a second content-log update labelled "Recommendation
                // Tile", on top of the tile-selected info.
                if (content.sourceType == ContentDataSource.Type.PROFILE_RECOMMENDATION) {
                    Logger2.getInstance().contentInfo.update(content, "Recommendation Tile");
                }
                String.valueOf(indexOf);
            }

            @Override
            public void restoreSelection() {
                // Nothing is restored when selectedRow points at a non-ListRow entry, such as the
                // default value 0, which is the title item before any click.
                if (FilteredLiveFragment.this.rowsAdapter2.get(FilteredLiveFragment.this.selectedRow) instanceof ListRow) {
                    ContentData data = (ContentData) ((ListRow) FilteredLiveFragment.this.rowsAdapter2.get(FilteredLiveFragment.this.selectedRow)).getAdapter().get(FilteredLiveFragment.this.selectedPosition);
                    FilteredLiveFragment.this.rowPresenter.reselect(data, FilteredLiveFragment.this.selectedViewHolder);
                }
            }

            @Override
            public void onInlineStarted(InlineView inlineViewHolder) {
                FilteredLiveFragment.this.isPlayerActive = true;
            }
        };
    }

    @Override
    public void updateEmptyState() {
        // Posted to the handler; HideNoResultsTask decides from the row count whether the message
        // is shown.
        this.handler.post(new HideNoResultsTask(this));
    }

    @Override
    public void showInlineContainer() {
        // Posted the same way; the container is shown only once a program row exists.
        this.handler.post(new ShowViewTask(this));
    }
}
