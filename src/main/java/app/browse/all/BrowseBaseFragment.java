/*
 * Drives a browse-all screen. onCreate builds a leanback rows adapter, with an optional filter row
 * at index 0, and then starts loadContent. onViewCreated hands that adapter to a child
 * BrowseGridFragment, and addContentRows splits each loaded batch into ListRows sized to the
 * screen width. Clicks open an inline preview through previewController, while selection updates
 * the logged navigation info and the paginator position. Filter callbacks clear the current
 * source, reload it, and set filterChanged so that the next selection logs one filter event.
 * Subclasses supply the data source, title and referrer category; the column count computed here
 * is static and ContentPaginator reads it.
 */
package app.browse.all;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.ContentDataSource;
import com.symerex.client.connect.core.filters.FilterConfig;
import com.symerex.client.connect.core.log.event.EventConstants;
import com.symerex.client.connect.core.log.event.browse.ContentFilterSetEvent;
import com.symerex.client.connect.core.log.event.payload.ContentInfo;
import com.symerex.client.connect.core.log.event.payload.NavigationInfo;
import com.symerex.client.connect.core.util.clientconfig.ClientConfig;
import com.symerex.client.rest.RestUtil;
import com.ncc.tv.platform.R;

import app.AppNavigator;
import app.common.CollectionUtils;
import app.PlaybackStateListener;
import app.diagnostics.AlertStyle;
import app.content.loader.dictionary.Dictionary;
import app.core.dialogs.DialogCallback;
import app.core.dialogs.Dialogs;
import app.core.filters.FilterCallbacks;
import app.core.filters.FilterItem;
import app.core.filters.FilterManager;
import app.di.AppComponent;
import e.a.a.a.b.inline.InlineInfoExtras;
import app.logging.Logger2;
import app.sources.ContentSourceHolder;
import app.core.toast.ScrollHelper;
import app.mainmenu.BaseModuleFragment;
import app.mainmenu.PlaybackSession;
import app.tv.input.KeyHandler;
import app.tv.cards.BrowseAllRowPresenter;
import app.tv.cards.CardPresenterBuilder;
import app.tv.cards.ContentCardPresenter;
import app.tv.cards.FilterRowPresenter;
import app.tv.cards.GridRowPresenter;
import app.ui.modules.InlineInfoModule;
import app.epg.EpgUtils;
import app.epg.LoadingListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import rx.schedulers.Schedulers;

import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;

/**
 * Base class for browse-all screens.
 * Loads content from a data source and shows it as a grid of rows, optionally below a row of filters.
 */
public abstract class BrowseBaseFragment extends BaseModuleFragment implements OnItemViewClickedListener, OnItemViewSelectedListener, FilterCallbacks, LoadingListener {
    public static final String TAG = BrowseBaseFragment.class.getSimpleName();
    /**
     * Cards per grid row, recomputed by each addContentRows call from the screen width. It is
     * static, so ContentPaginator.shouldLoadMore reads the value from the most recent layout, and
     * it stays 0 until the first batch is laid out.
     */
    public static int columnCount;
    /**
     * The pending load started by loadContent. A new load or onDestroy unsubscribes it, so results
     * from an earlier request are not delivered.
     */
    public rx.Subscription subscription;
    public BrowseGridFragment browseAllFragment;
    /**
     * Passed to the data source's setPageSize before every load.
     */
    public int pageSize = 100;
    public ContentPaginator impressionTracker;
    public GridRowPresenter posterPresenter;
    public BrowseAllRowPresenter browseAllPresenter;
    /**
     * The filter row at index 0 of rowsAdapter. It is created only when filtersEnabled is set, and
     * both filter callbacks read its adapter to redraw entries.
     */
    public BrowseAllRow contentRow;
    public androidx.leanback.widget.ArrayObjectAdapter rowsAdapter = null;
    public FilterRowPresenter filterAdapter;

    public ClientConfig clientConfig = ((AppComponent.Impl) AppManager.dependencies).getClientConfig();
    public InlineInfoModule previewController;
    public Presenter contentAdapter;
    public FilterManager filterManager = new FilterManager(
            clientConfig.getConfig("filter_config", FilterConfig.class));
    public ScrollHelper scrollHelper;
    /**
     * The current source and its spec. Null means none has been made yet or clearContent dropped
     * it, and loadContent then asks createDataSource for a fresh one.
     */
    public ContentSourceHolder sourceSpec;

    public Dictionary stringProvider;
    /**
     * Every item received across all batches. Its index positions are what onItemSelected reports
     * to impressionTracker and what onContentSelected logs.
     */
    public List<ContentData> contentItems;
    public ListRow selectedRow;
    /**
     * Index in rowsAdapter where content rows start: 1 below the filter row, otherwise 0.
     */
    public int rowOffset = 0;
    public boolean filtersEnabled = false;

    /**
     * Set by a filter change and cleared on the next content selection, which is when the filter
     * event is logged.
     */
    public boolean filterChanged = false;

    /* Views */
    public TextView emptyView;

    /* Data */
    public String referrer;

    public BrowseBaseFragment() {
        this.scrollHelper = new ScrollHelper();
    }

    /**
     * May return null, in which case loadContent shows the empty state instead of loading.
     */
    public abstract ContentSourceHolder createDataSource();

    /**
     * A page of the grid started or finished loading in the background.
     */
    @Override
    public void onLoadStart() {
        setLoading(true);
    }

    @Override
    public void onLoadStop() {
        setLoading(false);
    }

    /**
     * Layout type chosen by subclasses. addContentRows maps 1, 2, 5 and 7 to card widths, and any
     * other value falls back to the landscape width; createContentAdapter makes cards compact for
     * 2 and 5.
     */
    public int getColumns() {
        return 2;
    }

    @Override
    public void onModuleDeactivated() {
        if (previewController.isInlineShowing()) {
            previewController.scheduleShow();
        }
    }

    @Override
    public boolean onKeyDown(KeyEvent event) {
        // Back closes an open preview and consumes the key. With no preview showing, it falls
        // through to the page keys and then to the base class.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (previewController != null && previewController.isInlineShowing()) {
                stopPreview();
                return true;
            }
        }
        // Page keys close any preview before scrolling the child fragment's grid view, and they
        // are always consumed.
        if (event.getKeyCode() == KeyEvent.KEYCODE_PAGE_DOWN) {
            stopPreview();
            scrollHelper.scrollUp(browseAllFragment.getRowsSupportFragment().getVerticalGridView());
            return true;
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_PAGE_UP) {
            stopPreview();
            scrollHelper.scrollDown(browseAllFragment.getRowsSupportFragment().getVerticalGridView());
            return true;
        }
        return super.onKeyDown(event);
    }

    @Override
    public void onModuleHiddenChanged(boolean hidden) {
        if (previewController.isInlineShowing()) {
            previewController.scheduleShow();
        }
    }

    @Override
    public void setPlaybackStateListener(PlaybackStateListener playbackStateListener) {
        this.playbackStateListener = playbackStateListener;
    }

    @Override
    public void setPlaybackSession(PlaybackSession playbackSession) {
        this.playbackSession = playbackSession;
    }

    /**
     * Does nothing when no source is set. Dropping sourceSpec makes the next loadContent build a
     * new source, so a filter change starts over instead of continuing the old paging; further
     * clearing is posted to handler as a ClearContentRunnable.
     */
    public final void clearContent() {
        if (sourceSpec != null) {
            sourceSpec = null;
            contentItems.clear();
            handler.post(new ClearContentRunnable(this));
        }
    }

    @Override
    public void onRatingFilterSelected(FilterItem filterItem) {
        Logger2.getInstance().log(TAG, EventConstants.LogLevel.DEBUG,
                "On Rating filter selected: " + filterItem.title, new Object[0]);
        ((androidx.leanback.widget.ArrayObjectAdapter) contentRow.getAdapter()).notifyItemRangeChanged(0, 1);
        clearContent();
        loadContent();
        filterChanged = true;
    }

    @Override
    public void onGenreFilterSelected(FilterItem filterItem) {
        Logger2.getInstance().log(TAG, EventConstants.LogLevel.DEBUG,
                "On Genre filter selected: " + filterItem.title, new Object[0]);
        androidx.leanback.widget.ArrayObjectAdapter filterRowAdapter = (androidx.leanback.widget.ArrayObjectAdapter) contentRow.getAdapter();
        // Positions 1 onward hold the all-genres entry and the configured filters; for example, a
        // row of 6 items redraws positions 1 to 5.
        filterRowAdapter.notifyItemRangeChanged(1, filterRowAdapter.size() - 1);
        clearContent();
        loadContent();
        filterChanged = true;
    }

    public String getEmptyMessage() {
        return Dictionary.getInstance().getString(R.string.empty_content_state_message);
    }

    /**
     * Does nothing when no controller exists yet or no preview is showing, so the key and scroll
     * paths can call it unconditionally.
     */
    public final void stopPreview() {
        if (previewController != null && previewController.isInlineShowing()) {
            previewController.requestAnchorFocus();
            previewController.hideInlineInfo();
        }
    }

    public void loadContent() {
        // A retry reuses the kept source; only a null sourceSpec triggers createDataSource.
        if (sourceSpec == null) {
            sourceSpec = createDataSource();
        }
        if (sourceSpec != null) {
            ContentDataSource<?> dataSource = sourceSpec.source;
            dataSource.setPageSize(pageSize);
            setLoading(true);

            // Cancelling the previous request first means only the newest one can reach
            // ContentLoadedHandler.
            if (subscription != null) {
                subscription.unsubscribe();
                subscription = null;
            }

            // toList gathers every item emitted for this spec into one list. The source is read on
            // the io scheduler, and the list or any error is delivered on the Android main thread
            // to ContentLoadedHandler or LoadErrorHandler, both built with this fragment.
            subscription = dataSource.load(sourceSpec.spec).toList()
                    .subscribeOn(Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new ContentLoadedHandler(this), new LoadErrorHandler(this));
        } else {
            showEmptyState();
        }
    }

    public void onContentSelected(ContentData content) {
        // Logging starts from fresh navigation info. SelectedIndex is the item's position in
        // contentItems, or -1 when the item is not there.
        Logger2.getInstance().navigationInfo.resetNavigationInfo();
        Logger2.getInstance().navigationInfo.SelectedIndex = String.valueOf(contentItems.indexOf(content));
        Logger2.getInstance().navigationInfo.TileType = NavigationInfo.getTileType(content);
        Logger2.getInstance().navigationInfo.TileName = content.name;

        Logger2.getInstance().contentInfo.fillTileSelectedContentInfo(content);
        ContentInfo contentInfo = Logger2.getInstance().contentInfo;
        String referrerCategory = getReferrerCategory().mValue;
        Objects.requireNonNull(contentInfo);
        Objects.requireNonNull(Logger2.getInstance().contentInfo);
    }

    public void addContentRows(List<ContentData> content) {
        // Null or empty input shows the empty state and adds no rows.
        if (CollectionUtils.isEmpty(content)) {
            showEmptyState();
        } else {
            contentItems.addAll(content);

            // Only the new batch is laid out here, while contentItems accumulates all batches.
            int totalItems = content.size();

            // Determine grid dimensions
            int cardWidth;
            switch (getColumns()) {
                case 1:
                    cardWidth = getResources().getDimensionPixelSize(R.dimen.tv_landscape_width);
                    break;
                case 2:
                    cardWidth = getResources().getDimensionPixelSize(R.dimen.tv_poster_width);
                    break;
                case 7:
                    cardWidth = getResources().getDimensionPixelSize(R.dimen.tv_card_width);
                    break;
                case 5:
                    cardWidth = getResources().getDimensionPixelSize(R.dimen.tv_logo_width);
                    break;
                default:
                    cardWidth = getResources().getDimensionPixelSize(R.dimen.tv_landscape_width);
                    break;
            }
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            int posterMargin = getResources().getDimensionPixelOffset(R.dimen.browse_all_poster_row_margin);

            // Example: a 1920 px screen, 210 px cards and a 10 px margin give 1920 / 220 = 8
            // columns. The row width is then 8 × 230 = 1840, and the side margin is (1920 - 1840)
            // / 2 = 40 px, applied to both ends of every row.
            columnCount = screenWidth / (cardWidth + posterMargin);
            int totalPadding = (columnCount * (cardWidth + 2 * posterMargin));
            int leftMargin = (screenWidth - totalPadding) / 2;

            posterPresenter.startMargin = leftMargin;
            posterPresenter.endMargin = leftMargin;

            int numRows;

            ContentSourceHolder holder = sourceSpec;
            // Drop the incomplete last row while the source has more
            if (holder != null && holder.source.hasMore()) {
                // Example with 8 columns and 21 items: while more pages exist, 21 / 8 = 2 full
                // rows are shown; when the source is exhausted, (21 + 7) / 8 = 3 rows are shown,
                // the last holding 5 items.
                numRows = (totalItems / columnCount);
            } else {
                numRows = ((totalItems + columnCount - 1) / columnCount);
            }

            for (int i = 0; i < numRows; i++) {
                // Each row gets its own adapter over contentAdapter, holding the slice from i ×
                // columnCount up to the end of the batch. Rows are inserted starting at rowOffset,
                // so the filter row stays first.
                androidx.leanback.widget.ArrayObjectAdapter rowAdapter = new androidx.leanback.widget.ArrayObjectAdapter(contentAdapter);
                rowAdapter.addAll(0, content.subList(i * columnCount, Math.min(totalItems, (i + 1) * columnCount)));
                ListRow row = new ListRow(rowAdapter);
                rowsAdapter.add(rowOffset + i, row);
            }
        }
    }

    public void showLoadError(Throwable throwable) {
        // Without a diagnostic code the dialog message stays empty; with one, an AlertStyle of
        // type NET formats it together with the throwable.
        Integer diagCode = RestUtil.diagnosticCode(throwable);
        String alertMessage = "";
        if (diagCode != null) {
            AlertStyle alertStyle = new AlertStyle("NET");
            alertStyle.code = diagCode;
            alertStyle.setThrowable(throwable);
            alertMessage = alertStyle.build();
        }

        Dialogs.DialogBuilder builder = new Dialogs.DialogBuilder(
                "BrowseBaseFragment loadData error: " + throwable)
                .setMessage(alertMessage);
        // Cancel navigates back by casting playbackSession, so that object must also be an
        // AppNavigator. Retry calls loadContent, which reuses the kept sourceSpec.
        Dialogs.DialogListener listener = new Dialogs.DialogListener() {
            @Override
            public void onCancel() {
                ((AppNavigator) playbackSession).navigateBack(true);
            }

            @Override
            public void onRetry() {
                loadContent();
            }
        };
        builder.callback = new DialogCallback(listener);
        builder.cause = throwable;
        builder.setContext(getContext());
        builder.show();
    }

    @Override
    public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
        if (item instanceof ContentData) {
            ContentData content = (ContentData) item;
            // The card stops taking clicks while its preview opens. onItemSelected turns clicks
            // back on when focus lands on a grid-row card.
            itemViewHolder.view.setClickable(false);
            selectedRow = (ListRow) row;
            // The preview needs the grid row's inline container. Clicks in other row types, such
            // as the filter row, only record selectedRow.
            if (rowViewHolder instanceof GridRowPresenter.GridRowViewHolder) {
                previewController.showInline(((GridRowPresenter.GridRowViewHolder) rowViewHolder).inlineContainer,
                        content, itemViewHolder.view, new InlineInfoExtras(referrer));
            }
        }
    }

    public abstract String getTitle();

    public abstract ContentInfo.ReferrerCategoryType getReferrerCategory();

    @Override
    public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
        if (item instanceof ContentData) {
            selectedContent = (ContentData) item;
            // The position passed to the paginator is the item's index across all loaded batches,
            // or -1 if the item is not found.
            int contentIndex = contentItems.indexOf(item);
            if (impressionTracker != null) {
                impressionTracker.setPosition(contentIndex);
            }

            if (rowViewHolder instanceof GridRowPresenter.GridRowViewHolder) {
                itemViewHolder.view.setClickable(true);
                previewController.onFocusChanged();
            }

            // When the preview already shows this content, onItemClicked runs again so the preview follows
            // the focused card.
            if (previewController.isSameContent(selectedContent)) {
                onItemClicked(itemViewHolder, item, rowViewHolder, row);
            }

            if (filterChanged) {
                // The filter event is logged at most once per change, on the first selection after
                // it, and only when filterManager reports a non-empty filter string. The flag is
                // cleared either way.
                String filters = filterManager.getFilters();
                if (CollectionUtils.isNotEmpty(filters)) {
                    Logger2.getInstance().navigationInfo.resetNavigationInfo();
                    Logger2.getInstance().navigationInfo.Filters = filters;
                    Logger2.getInstance().navigationInfo.CatalogSection = "NA";

                    Logger2 logger = Logger2.getInstance();
                    ContentFilterSetEvent event = new ContentFilterSetEvent();
                    logger.events.subject.onNext(event);
                }
                filterChanged = false;
            }
        }
    }

    public void showEmptyState() {
        // Before onCreateView there is no view yet; onCreateView shows it then.
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        }
        AppManager.startupManager.getToastHelper().showToast(getEmptyMessage(), 1000L);
    }

    /**
     * A separate row class lets the ClassPresenterSelector built in onCreate give the filter row
     * BrowseAllRowPresenter, while plain ListRows get posterPresenter.
     */
    public class BrowseAllRow extends ListRow {
        public BrowseAllRow(androidx.leanback.widget.ArrayObjectAdapter adapter) {
            super(adapter);
        }
    }

    /**
     * Built once in onCreate. The key handler is built with the playbackSession and
     * playbackStateListener set at that moment, so those setters must run before onCreate for the
     * cards to receive them.
     */
    public Presenter createContentAdapter() {
        CardPresenterBuilder builder = new CardPresenterBuilder(getColumns());
        builder.setKeyHandler(new KeyHandler(playbackSession, playbackStateListener));
        switch (getColumns()) {
            case 2:
            case 5:
                builder.compact = true;
                break;
        }

        ContentCardPresenter presenter = new ContentCardPresenter(builder);
        EpgUtils.disableItemAnimation(presenter);
        return presenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Allocated before loadContent at the end of this method, because loaded batches are added
        // to it.
        contentItems = new ArrayList<>();
        stringProvider = ((AppComponent.Impl) AppManager.dependencies).getDictionary();

        posterPresenter = new GridRowPresenter(new RecyclerView.RecycledViewPool());
        posterPresenter.horizontalSpacing = getResources().getDimensionPixelSize(R.dimen.browse_all_poster_row_margin);
        posterPresenter.negativeTopPadding = R.dimen.tv_inline_negative_top_padding_browse_all;
        posterPresenter.columnCount = 20;

        androidx.leanback.widget.ClassPresenterSelector presenterSelector = new androidx.leanback.widget.ClassPresenterSelector();
        // filtersEnabled must already be set by this point, since it decides both the filter row
        // presenter and the filter row itself.
        if (filtersEnabled) {
            presenterSelector.addClassPresenter(BrowseAllRow.class, browseAllPresenter = new BrowseAllRowPresenter(filterManager));
        }
        presenterSelector.addClassPresenter(ListRow.class, posterPresenter);
        presenterSelector.addClassPresenter(ContentData.class, contentAdapter);
        EpgUtils.disableItemAnimations(presenterSelector);

        rowsAdapter = new androidx.leanback.widget.ArrayObjectAdapter(presenterSelector);

        contentAdapter = createContentAdapter();

        // The filter row lists the all-ratings entry, then the all-genres entry, then the
        // configured filters. The redraw ranges in the two filter callbacks rely on this order.
        if (filtersEnabled) {
            filterAdapter = new FilterRowPresenter(filterManager, stringProvider);
            filterManager.callback = this;
            List<FilterItem> filters = kotlin.collections.CollectionsKt.plus(kotlin.collections.CollectionsKt.listOf(new FilterItem[]{filterManager.allRating, filterManager.allGenre}), filterManager.getFilterList());
            androidx.leanback.widget.ArrayObjectAdapter filterRowAdapter = new androidx.leanback.widget.ArrayObjectAdapter(filterAdapter);
            if (CollectionUtils.hasItems(filters)) {
                for (FilterItem filterItem : filters) {
                    filterRowAdapter.add(filterItem);
                }
            }
            contentRow = new BrowseAllRow(filterRowAdapter);
            rowsAdapter.add(0, contentRow);

            browseAllPresenter.filterPresenter = filterAdapter;
            // From now on, content rows go below the filter row.
            rowOffset = 1;
        }

        // Loading starts before the view exists; showEmptyState and onCreateView both allow for
        // that.
        loadContent();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View dataView = inflater.inflate(R.layout.module_container_layout, container, false);

        emptyView = ((TextView) dataView.findViewById(R.id.no_results));
        emptyView.setText(getEmptyMessage());
        // The load of onCreate found no source (see loadContent).
        if (sourceSpec == null) {
            emptyView.setVisibility(View.VISIBLE);
        }

        // Created only once and kept across view recreation, so an existing preview controller is
        // not replaced.
        if (previewController == null) {
            previewController = CollectionUtils.createInlineModule(playbackSession
                    , playbackStateListener, new BrowseViewCallbacks(this));
        }
        return dataView;
    }

    @Override
    public void onDestroy() {
        // Stops delivery of a pending load, clears the loading state, frees Fresco's in-memory
        // images and stops the filter manager's subscription, all before the base class tears
        // down.
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
        setLoading(false);
        Fresco.getImagePipeline().clearMemoryCaches();
        rx.Subscription filterSubscription = filterManager.subscription;
        if (filterSubscription != null) {
            filterSubscription.unsubscribe();
        }
        filterManager.subscription = null;
        super.onDestroy();
    }

    @Override
    public void onStop() {
        // The paginator's pending work is cancelled every time the screen stops, not only on
        // destroy.
        if (impressionTracker != null) {
            impressionTracker.cancel();
        }
        super.onStop();
    }

    @Override
    @SuppressLint("CommitTransaction")
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        androidx.fragment.app.FragmentManager manager = getChildFragmentManager();
        // After recreation, the child manager already holds the tagged fragment, and the else
        // branch adopts it. Otherwise a new grid is created, wired and committed; commitNow
        // attaches it synchronously.
        if (manager.findFragmentByTag("BrowseAllFragment") == null) {
            browseAllFragment = new BrowseGridFragment();
            browseAllFragment.setTitle(getTitle());

            if (browseAllFragment.getOnItemViewClickedListener() != this) {
                browseAllFragment.setOnItemViewClickedListener(this);
                androidx.leanback.app.RowsSupportFragment rowsFragment = browseAllFragment.getRowsSupportFragment();
                if (rowsFragment != null) {
                    rowsFragment.setOnItemViewClickedListener(this);
                }
            }
            browseAllFragment.setOnItemViewSelectedListener(this);
            browseAllFragment.setAdapter(rowsAdapter);
            if (filtersEnabled) {
                // Shifts the grid alignment to leave room for the filter row; BrowseGridFragment
                // applies this in onStart.
                browseAllFragment.contentOffset = R.dimen.browse_all_and_filter_content_offset;
            }

            androidx.fragment.app.FragmentTransaction ft = manager.beginTransaction();
            ft.replace(R.id.module_fragment_container, browseAllFragment, "BrowseAllFragment");
            ft.commitNow();
        } else if (browseAllFragment == null) {
            browseAllFragment = (BrowseGridFragment) manager.findFragmentByTag("BrowseAllFragment");
        }
    }
}
