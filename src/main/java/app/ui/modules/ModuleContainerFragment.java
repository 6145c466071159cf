/*
 * Shows a vertical list of module rows, loaded from a HomeMenuProvider that the subclass creates,
 * inside a child ModulesFragment. Selection, clicks and keys go either to an inline info
 * controller or to navigation. onCreate builds the rows adapter, data source and view model, and
 * onCreateView creates the inline controller. onViewCreated then attaches or re-attaches the child
 * to the shared rowsAdapter and loads if no modules are held. Each shown module becomes exactly
 * one full-bleed, button or factory-built row, so a row index in rowsAdapter is also that module's
 * index in modules. SectionSubscriber later uses these same lists to update, insert or remove rows
 * by module id.
 */
package app.ui.modules;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.BaseGridView;

import app.client.tv.main.core.config.ContentConfig;
import app.client.tv.main.core.content.modules.ContentListLoader;
import app.client.tv.main.core.helpers.NetworkUtils;
import app.client.tv.main.core.helpers.ScrollController;
import e.a.a.a.b.inline.InlineInfoExtras;
import app.logging.Logger2;
import app.client.tv.main.core.pages.PageNamed;
import app.content.loader.dictionary.Dictionary;
import app.AppNavigator;
import app.common.CollectionUtils;
import app.mainmenu.BaseModuleFragment;
import app.client.tv.main.ui.cards.ButtonPresenter;
import app.client.tv.main.ui.cards.ButtonRow;
import app.client.tv.main.ui.cards.FullBleedRow;
import app.client.tv.main.ui.cards.actions.ActionClickListener;
import app.tv.cards.GridRowPresenter.GridRowViewHolder;
import app.tv.input.KeyHandler;
import app.client.tv.main.ui.recordings.BaseSectionGridFragment;
import app.client.tv.main.ui.recordings.ListAllRecordingsFragment;
import app.client.tv.main.ui.recordings.ListAllRecordingsFragment2;
import app.tv.rows.RowUtils;
import app.datasource.HomeMenuProvider;
import app.client.tv.main.ui.subnav.SubNavigationFragment;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.log.event.EventConstants;
import com.symerex.client.connect.core.log.event.payload.ContentInfo;
import com.symerex.client.connect.core.log.event.payload.ReferrerInfo;
import com.ncc.tv.platform.R;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

import androidx.fragment.app.FragmentManager;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;

/**
 * Loads modules from the service via the provided Content Source
 * Supports handling events to navigate to content detail and to expand inline info
 */
public abstract class ModuleContainerFragment extends BaseModuleFragment implements OnItemViewClickedListener, OnItemViewSelectedListener, PageNamed, ActionClickListener {
    public static final String TAG = ModuleContainerFragment.class.getSimpleName();

    /**
     * This single instance is reused across clicks: onItemClicked overwrites its fields and copies
     * it into the logger's event payload each time.
     */
    public final ReferrerInfo referrerInfo = new ReferrerInfo();
    /**
     * Shown modules only, in row order. Code indexes this list with row positions taken from
     * rowsAdapter, so the two must change together.
     */
    public List<ContentListLoader> modules = new ArrayList<>();
    /**
     * Every module delivered by the last load, in arrival order, including those whose shouldShow
     * was false. SectionSubscriber uses a module's index here as its insert position.
     */
    public List<ContentListLoader> receivedModules = new ArrayList<>();
    public ArrayObjectAdapter rowsAdapter;
    public HomeMenuProvider contentSource;
    public RowFactory rowFactory;
    public ScrollController scrollController = new ScrollController();
    public ContentListLoader selectedModule;
    public ModulesFragment modulesFragment;
    public KeyHandler pageNavigator;
    /**
     * The active load. It is kept so cancelLoad can stop its callbacks before a new load starts or
     * when the fragment is destroyed.
     */
    public rx.Subscription loadSubscription;
    public View noResultsView;
    public InlineInfoModule sectionController;
    public String networkId;
    /**
     * Row index in rowsAdapter of the last clicked row. This is -1 if that row is no longer in the
     * adapter.
     */
    public int focusedIndex;
    /**
     * Item index inside the last clicked row. isCurrentItemPlayable checks it against a row's item
     * adapter.
     */
    public int selectedIndex;
    public String networkTitle;
    public SectionsViewModel viewModel;

    /**
     * Both listeners default to this fragment in onCreate. onViewCreated reads these fields, so
     * any replacement has to happen before it runs.
     */
    public OnItemViewSelectedListener itemSelectListener;
    public OnItemViewClickedListener itemClickListener;

    /**
     * Returns the item adapter of the entry at rowIndex when that entry is a ListRow whose adapter is
     * an ArrayObjectAdapter. Returns null when rowsAdapter is not yet created, when rowIndex is past the end, or
     * when the entry has another type.
     */
    public final ArrayObjectAdapter getNestedRowAdapter(int rowIndex) {
        ArrayObjectAdapter container = rowsAdapter;
        if (container != null && container.size() > rowIndex &&
                container.get(rowIndex) instanceof ListRow) {
            ObjectAdapter obj = ((ListRow) container.get(rowIndex)).getAdapter();
            if (obj instanceof ArrayObjectAdapter) {
                return (ArrayObjectAdapter) obj;
            }
        }
        return null;
    }

    /**
     * Returns true only when selectedIndex is a valid index into the given adapter and the item
     * there is ContentData the inline controller reports as its current content. For example,
     * selectedIndex 3 with a 3-item adapter returns false before any get call is made.
     */
    public final boolean isCurrentItemPlayable(ArrayObjectAdapter selectedRowsAdapter) {
        return selectedRowsAdapter != null && selectedRowsAdapter.size() > selectedIndex &&
                selectedIndex > -1 && (selectedRowsAdapter.get(selectedIndex) instanceof ContentData) &&
                sectionController.isSameContent((ContentData) selectedRowsAdapter.get(selectedIndex));
    }

    /**
     * Acts only when no shown module is held: it clears the rows, shows the empty view with a 1000
     * ms toast, and logs the throwable if one is given. When some modules were already shown, an
     * error leaves those rows on screen untouched.
     */
    public static void handleAllSectionsLoaded(ModuleContainerFragment fragment, Throwable t) {
        if (CollectionUtils.isEmpty(fragment.modules)) {
            fragment.rowsAdapter.clear();
            fragment.noResultsView.setVisibility(View.VISIBLE);
            AppManager.startupManager.createConfig()
                    .showToast(Dictionary.getInstance().getString(R.string.empty_content_state_message), 1000L);

            if (t != null) {
                Logger2.getInstance().log(TAG, EventConstants.LogLevel.ERROR,
                        "Error occurs on onAllSectionsLoaded() : {}", t);
            }
        }
    }

    /**
     * Both fields stay null when no arguments bundle is set. networkId is later passed to
     * InlineInfoExtras, SectionDetailFragment and openContentItem.
     */
    public void readArguments() {
        if (getArguments() != null) {
            networkId = getArguments().getString("network");
            networkTitle = getArguments().getString("network_title");
        }
    }

    /**
     * Creates a data source for loading this section.
     */
    public abstract HomeMenuProvider createDataSource();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read first so networkId and networkTitle are already set when the subclass
        // hook createDataSource runs below.
        readArguments();

        itemClickListener = this;
        itemSelectListener = this;

        Context context = getContext();
        DetailsPresenterSelector presenter = new DetailsPresenterSelector(context, this);

        // Item animations are turned off on the presenter selector before it backs the rows
        // adapter, so every row built from it inherits that setting.
        RowUtils.disableItemAnimations(presenter);
        rowsAdapter = new ArrayObjectAdapter(presenter);
        contentSource = createDataSource();
        rowFactory = new RowFactory();
        pageNavigator = new KeyHandler(host, this.playbackListener);

        // ViewModelProvider scopes the model to this fragment, and the observer is tied to the
        // fragment's lifecycle, so refresh events stop reaching it once the fragment is destroyed.
        this.viewModel = new androidx.lifecycle.ViewModelProvider(this).get(SectionsViewModel.class);
        this.viewModel.refreshEvent.observe(this, new SectionsObserver(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.module_container_layout, container, false);
        noResultsView = rootView.findViewById(R.id.no_results);
        // The controller is created only once. A recreated view keeps the existing controller,
        // whose listener wraps this fragment.
        if (sectionController == null) {
            sectionController = CollectionUtils.createInlineInfoModule(host, this.playbackListener, new ContainerListener(this));
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The pending load is cancelled so its callbacks no longer touch adapters or views after
        // destruction.
        cancelLoad();
    }

    /**
     * The field is nulled after unsubscribing, so a second call does nothing.
     */
    public final void cancelLoad() {
        if (loadSubscription != null) {
            loadSubscription.unsubscribe();
            loadSubscription = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // The child's header is hidden when its selected row position is above 1, that is, when a
        // row past the first two is selected.
        if ((modulesFragment != null) && (modulesFragment.getSelectedPosition() > 1)) {
            modulesFragment.headerView.setVisibility(View.INVISIBLE);
        }
    }

    @SuppressLint("CommitTransaction")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentManager manager = getChildFragmentManager();
        // The child is looked up by tag so a fragment the child FragmentManager already holds is
        // reused instead of replaced. Both branches wire the same listeners, adapter and title.
        if (manager.findFragmentByTag("ModulesFragment") == null) {
            modulesFragment = createModulesFragment();
            // The click listener is set on the ModulesFragment and on its inner
            // RowsSupportFragment when one exists. Here that only happens when the current
            // listener differs.
            OnItemViewClickedListener clickListener = itemClickListener;
            if (modulesFragment.getOnItemViewClickedListener() != clickListener) {
                modulesFragment.setOnItemViewClickedListener(clickListener);
                androidx.leanback.app.RowsSupportFragment rowsFragment = modulesFragment.getRowsSupportFragment();
                if (rowsFragment != null) {
                    rowsFragment.setOnItemViewClickedListener(clickListener);
                }
            }
            modulesFragment.setOnItemViewSelectedListener(itemSelectListener);
            modulesFragment.setAdapter(rowsAdapter);
            modulesFragment.setTitle(contentSource.getTitle());

            FragmentManager transaction = manager;
            androidx.fragment.app.FragmentTransaction transactionTest = transaction.beginTransaction();
            transactionTest.replace(R.id.module_fragment_container, modulesFragment, "ModulesFragment");
            // commitNow attaches the child synchronously, so its rows fragment and view exist when
            // loadModules runs right after.
            transactionTest.commitNow();
        } else {
            modulesFragment = (ModulesFragment) manager.findFragmentByTag("ModulesFragment");
            modulesFragment.setOnItemViewClickedListener(itemClickListener);
            androidx.leanback.app.RowsSupportFragment rowsFragment = modulesFragment.getRowsSupportFragment();
            if (rowsFragment != null) {
                rowsFragment.setOnItemViewClickedListener(itemClickListener);
            }
            modulesFragment.setOnItemViewSelectedListener(itemSelectListener);
            modulesFragment.setAdapter(rowsAdapter);
            modulesFragment.setTitle(contentSource.getTitle());
        }
        // Loading runs only when no shown module is held, so re-creating the view over a retained
        // fragment does not reload. If a previous load produced only hidden modules, the list is
        // empty and the load runs again.
        if (CollectionUtils.isEmpty(modules)) {
            loadModules();
        }
    }

    /**
     * Any earlier load is cancelled first so two subscribers never fill the same adapter. Results
     * are observed on the Android main thread because every callback touches adapters and views.
     * Old rows stay visible until the new load delivers its first module.
     */
    public final void loadModules() {
        cancelLoad();
        showLoading(true);

        Subscriber container = new Subscriber() {
            // completed turns true after the first onNext, so the clearing of old lists and rows
            // happens once per load. focusRequested turns true after the first shown module.
            public boolean completed = false;
            public boolean focusRequested = false;

            @Override
            public void onNext(Object cl) {
                ContentListLoader module = (ContentListLoader) cl;

                if (!completed) {
                    receivedModules.clear();
                    modules.clear();
                    rowsAdapter.clear();

                    showLoading(false);
                }

                // Hidden modules are recorded too, so their position in arrival order is known if
                // a later refresh makes them visible.
                receivedModules.add(module);
                if (module.shouldShow()) {
                    boolean isFullBleed = addFullBleedRow(module);
                    boolean isButton = addButtonRow(module);
                    // A "button_horizontal" module with no items falls through to a factory-built
                    // row, so each shown module still adds exactly one row.
                    if (!isFullBleed && !isButton) {
                        rowsAdapter.add(rowsAdapter.size(), rowFactory.buildRow(module, pageNavigator));
                    }
                    modules.add(module);

                    // Alignment and button focus depend only on the first shown module. For
                    // example, if that module is "full_bleed", the rows fragment alignment is set
                    // to 0.
                    if (!focusRequested && isFullBleed(module)) {
                        androidx.leanback.app.RowsSupportFragment fragment = modulesFragment.getRowsSupportFragment();
                        if (fragment != null) {
                            fragment.setAlignment(0);
                        }
                    }

                    if (!focusRequested && "button_horizontal".equals(module.templateId)) {
                        modulesFragment.requestButtonRowFocus();
                    }
                    // This is set by the first shown module whatever its template. Later
                    // full-bleed or button modules do not change alignment or focus.
                    focusRequested = true;
                }

                // On the first delivered module only, the empty view is hidden and focus moves
                // into the child list, provided this fragment is visible and the child has a view.
                if (!completed) {
                    noResultsView.setVisibility(View.GONE);
                    if (isVisible() && modulesFragment.getView() != null) {
                        modulesFragment.getView().requestFocus();
                    }
                }

                completed = true;
            }

            @Override
            public void onCompleted() {
                // A load that finishes without delivering anything clears whatever the previous
                // load left behind.
                if (!completed) {
                    receivedModules.clear();
                    modules.clear();
                    rowsAdapter.clear();
                }

                handleAllSectionsLoaded(ModuleContainerFragment.this, null);
                showLoading(false);

                // displayedModules refers to the same list object, so later changes to modules are
                // visible through the view model. postValue delivers the event on the main thread
                // to the observer registered in onCreate.
                viewModel.displayedModules = modules;
                viewModel.refreshEvent.postValue("");
            }

            @Override
            public void onError(Throwable e) {
                // An error does not clear the lists. The empty state appears only if no shown
                // module was received before the failure.
                showLoading(false);
                handleAllSectionsLoaded(ModuleContainerFragment.this, e);
            }
        };
        loadSubscription = contentSource
                .load()
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(container);
    }

    /**
     * For "full_bleed" modules, this appends a FullBleedRow at the end and returns true, so
     * callers skip building a default row. On the page named "Network Page", the module is flagged
     * as a network page first.
     */
    public final boolean addFullBleedRow(ContentListLoader module) {
        if (isFullBleed(module)) {
            if ("Network Page".equals(getPageName())) {
                module.networkPage = true;
            }
            rowsAdapter.add(rowsAdapter.size(), new FullBleedRow.Content(module));
            return true;
        }
        return false;
    }

    /**
     * Applies only to "button_horizontal" modules with at least one item. It copies every item
     * into an adapter using ButtonPresenter built with this fragment, then appends a header-less
     * ButtonRow at the end.
     */
    public final boolean addButtonRow(ContentListLoader module) {
        if ("button_horizontal".equals(module.templateId) && CollectionUtils.isNotEmpty(module.items)) {
            ArrayObjectAdapter itemAdapter = new ArrayObjectAdapter(new ButtonPresenter(this));
            for (ContentData data : module.items) {
                itemAdapter.add(data);
            }

            ButtonRow buttons = new ButtonRow(null, itemAdapter);
            rowsAdapter.add(rowsAdapter.size(), buttons);
            return true;
        }
        return false;
    }

    public final boolean isFullBleed(ContentListLoader module) {
        return "full_bleed".equals(module.templateId);
    }

    /**
     * Focus is returned to the inline anchor before the panel is hidden. Nothing happens when
     * inline info is not showing.
     */
    public final void resetModuleState() {
        if (sectionController.isInlineShowing()) {
            sectionController.requestAnchorFocus();
            sectionController.hideInlineInfo();
        }
    }

    @Override
    public String getPageName() {
        return contentSource.getPageName();
    }

    /**
     * Handles back and page up/down keys.
     */
    @Override
    public boolean handleKeyEvent(KeyEvent event) {
        // Back always turns loading off, but consumes the event only when inline info was showing,
        // in which case it hides that info; otherwise it falls to the superclass. Page up and page
        // down always hide inline info, scroll the child's vertical grid by one page, and are
        // consumed.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            showLoading(false);
            if (sectionController.isInlineShowing()) {
                resetModuleState();
                return true;
            }

        } else if (event.getKeyCode() == KeyEvent.KEYCODE_PAGE_UP) {
            resetModuleState();
            scrollController.pageUp(modulesFragment.getRowsSupportFragment().getVerticalGridView());
            return true;
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_PAGE_DOWN) {
            resetModuleState();
            scrollController.pageDown(modulesFragment.getRowsSupportFragment().getVerticalGridView());
            return true;
        }

        return super.handleKeyEvent(event);
    }

    /**
     * Handles item selection and enables item click on grid rows.
     */
    @Override
    public void onItemSelected(Presenter.ViewHolder viewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
        // Selecting a grid item makes it clickable again and tells the inline controller. If
        // inline info already shows this item, onItemClicked runs to refresh it. Selecting anything that is
        // not ContentData hides inline info.
          if (item instanceof ContentData) {
            // The selection is stored in currentContent for any ContentData, whether or not it
            // sits in a grid row.
            ContentData data = currentContent = (ContentData) item;
            if (rowViewHolder instanceof GridRowViewHolder) {
                viewHolder.view.setClickable(true);
                sectionController.onFocusChanged();
            }
            if (sectionController.isSameContent(data)) {
                onItemClicked(viewHolder, item, rowViewHolder, row);
            }
        } else if (sectionController != null) {
            sectionController.hideInlineInfo();
        }

        // This runs after every selection, so the scroll strategy is reapplied even if the grid
        // view was recreated.
        applyFocusScrollStrategy();
    }

    @SuppressLint("RestrictedApi")
    public final void applyFocusScrollStrategy() {
        // Only applies when the first shown module is full bleed: the child's vertical grid then
        // scrolls item by item. If the rows fragment or its grid does not exist yet, it is
        // skipped.
        if (CollectionUtils.hasItems(modules) && isFullBleed(modules.get(0))) {
            androidx.leanback.app.RowsSupportFragment active = modulesFragment.getRowsSupportFragment();
            if (active != null) {
                BaseGridView gridView = active.getVerticalGridView();
                if (gridView != null) {
                    gridView.setFocusScrollStrategy(BaseGridView.FOCUS_SCROLL_ITEM);
                }
            }
        }
    }

    @Override
    public void onActionClicked(androidx.leanback.widget.Action action, ContentData data) {
        // Only an action with id 2 on ACTION_BUTTON content that has a screen config opens a
        // SubNavigationFragment for that config. Every other action is ignored.
        if (ContentData.Type.ACTION_BUTTON == data.type && action.getId() == 2L && data.getScreenConfig() != null) {
            Logger2.getInstance().log(TAG, EventConstants.LogLevel.DEBUG,
                    "Sub-navigation Selected - " + data.getScreenConfig().title);
            ContentConfig screenData = data.getScreenConfig();
            ((AppNavigator) host).showFragment(new SubNavigationFragment(screenData), true);
        }
    }

    @Override
    public void onItemClicked(Presenter.ViewHolder viewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
        // selectedModule is reset first, so it stays null for clicks on non-ContentData items or
        // when there is no host.
        selectedModule = null;
        if (item instanceof ContentData && null != this.host) {
            ContentData selected = (ContentData) item;
            ListRow contentRow = (ListRow) row;
            // The clicked row's index in rowsAdapter doubles as its index in modules, which relies
            // on loadModules and SectionSubscriber keeping the two lists aligned.
            selectedIndex = RowUtils.indexOfContent(selected, contentRow);
            focusedIndex = rowsAdapter.indexOf(row);
            selectedModule = focusedIndex < modules.size() ? modules.get(focusedIndex) : null;

            // Positions are reported 1-based. For example, the third row with its first item gives
            // row position "3" and item position "1".
            referrerInfo.ReferrerCategory = ContentInfo.ReferrerCategoryType.IN_APP.mValue;
            referrerInfo.ReferrerSourceTitle = selectedModule.title;
            referrerInfo.ReferrerSourceQuery = selectedModule.query;
            referrerInfo.ReferrerRowPosition = Integer.toString(rowsAdapter.indexOf(contentRow) + 1);
            referrerInfo.ReferrerSourceTemplateId = selectedModule.templateId;
            referrerInfo.ReferrerSourceListItemPosition = Integer.toString(RowUtils.indexOfContent(selected, contentRow) + 1);

            // The referrer data is copied into the logger's event payload before any navigation,
            // so the next logged event carries this click's source.
            Logger2.getInstance().eventPayload.fillWith(referrerInfo);

            // The see more action, show the list for the content.
            if ("See More".equals(selected.name)) {
                 // The two recording module ids open recordings lists without a header. Any other
                 // module opens SectionDetailFragment with page name "home", the clicked module
                 // and this fragment's networkId.
                 if (selectedModule.moduleId.equals("recently_recorded_movies")) {
                    BaseSectionGridFragment gridController = new ListAllRecordingsFragment();
                    gridController.showHeader = false;
                    ((AppNavigator) host).showFragment(gridController, true);

                } else if (selectedModule.moduleId.equals("recently_recorded_series")) {
                    BaseSectionGridFragment gridController = new ListAllRecordingsFragment2();
                    gridController.showHeader = false;
                    ((AppNavigator) host).showFragment(gridController, true);
                } else {
                    SectionDetailFragment gridController =
                            new SectionDetailFragment();

                    gridController.pageName = "home";
                    gridController.module = selectedModule;
                    gridController.networkId = networkId;
                    ((AppNavigator) host).showFragment(gridController, true);
                }

                // Check if the row is a grid row.
            } else if (rowViewHolder instanceof GridRowViewHolder) {
                GridRowViewHolder gridViewHolder = (GridRowViewHolder) rowViewHolder;
                // The item is made unclickable while its click is handled. onItemSelected makes it
                // clickable again on the next selection.
                viewHolder.view.setClickable(false);

                // Check if this a network item
                if (ContentData.Type.NETWORK == selected.type) {
                                       openNetwork(selected);

                } else if (ContentData.Type.SERVICE == selected.type) {
                                        openService(selected.getServiceInfo());

                } else if (ContentData.Type.ACTION_BUTTON == selected.type) {
                    List<ContentData> onDemandItems = new ArrayList<>();
                    if (ContentData.Type.ACTION_BUTTON == selected.type && 2L == 2L) {
                        if (selected.getScreenConfig() != null) {
                            ContentConfig screenData = selected.getScreenConfig();
                            Logger2.getInstance().log(TAG, EventConstants.LogLevel.DEBUG,
                                    "Sub-navigation Selected - " + selected.getScreenConfig().title);

                            ((AppNavigator) host).showFragment(new SubNavigationFragment(screenData), true);
                        }
                    }
                    // Otherwise show the inline info for the item.
                } else {
                    // Inline info opens inside the grid row's own inline container, anchored to
                    // the clicked item view, with networkId passed as extras.
                    sectionController.showInlineInfo(gridViewHolder.inlineContainer, selected, viewHolder.view, new InlineInfoExtras(networkId));
                }
            }
        }
    }

    @Override
    public void onSelectionCleared() {
        // Re-schedules the inline info if it is already being shown
        if (sectionController.isInlineShowing()) sectionController.scheduleShow();
    }

    /**
     * Creates the fragment hosting the module rows.
     * Subclasses can override to return a custom subclass.
     */
    public ModulesFragment createModulesFragment() {
        ModulesFragment fragment = new ModulesFragment();
        return fragment;
    }

    /**
     * Every call reloads, whatever the visible flag says. loadModules cancels any running load
     * first.
     */
    @Override
    public void onVisibilityChanged(boolean visible) {
        loadModules();
    }

    /**
     * Opens the screen for the given content.
     *
     * @param selected Content that was clicked.
     */
    @Override
    public void openContentItem(ContentData selected, String networkId) {
        // Does nothing without a host or content. The network id comes from
        // NetworkUtils.resolveNetworkId, except that NETWORK content uses its own name, and it
        // goes into the bundle under "network" only when not blank. The details fragment from
        // AppNavigator is shown only when non-null.
        if ((host != null) && (selected != null)) {
            Bundle DATA = new Bundle();
            String safeNetwork = NetworkUtils.resolveNetworkId(selected, networkId);
            if (selected.type == ContentData.Type.NETWORK) {
                safeNetwork = selected.name;
            }
            if (CollectionUtils.isNotBlank(safeNetwork)) {
                DATA.putString("network", safeNetwork);
            }
            AppNavigator nav = (AppNavigator) host;
            BaseModuleFragment fragment = nav.createDetailsFragment(selected, DATA);
            if (fragment != null) {
                nav.showFragment(fragment, true);
            }
        }
    }
}
