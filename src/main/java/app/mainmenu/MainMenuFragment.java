/*
 * Builds and runs the TV main menu: a leanback grid in a child fragment whose rows adapter holds
 * the menu tab items at index 0 and, outside lite UX mode, a recently watched row at index 1.
 * onCreate makes the presenters, recents helper and view model, and onViewCreated assembles the
 * rows adapter and listeners. It also subscribes to recording quota and notification state, whose
 * handlers redraw row 0. onStart and showing the fragment reload the recents list through an Rx
 * query whose result goes to RecentsListHandler or RecentsErrorHandler. Selection and click
 * listeners drive branding, row expansion, delayed channel previews and playback, and a pending
 * FlowAction is consumed once the menu is visible or the recents arrive.
 */
package app.mainmenu;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.media.session.MediaControllerCompat;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.ContentDataSource;
import com.symerex.client.connect.core.flow.FlowAction;
import com.symerex.client.connect.core.log.event.EventConstants;
import com.symerex.client.connect.core.login.ProfileManager;
import com.symerex.client.connect.core.recording.RecordingManager;
import com.symerex.client.connect.core.util.DeviceType;
import com.symerex.client.connect.tv.presenters.DraweeCardView;
import com.ncc.tv.platform.R;

import app.AppNavigator;
import app.time.Clock;
import app.common.CollectionUtils;
import app.FragmentHost;
import app.NavHost;
import app.assets.AssetImageLoader;
import e.a.a.a.b.o0.Channel;
import app.content.loader.SearchUtils;
import app.content.loader.strings.StringProvider;
import app.data.ContentQuery;
import app.di.AppComponent;
import app.logging.Logger2;
import app.marketing.playback.MediaCallback;
import app.marketing.playback.MediaSessionListener;
import app.marketing.playback.MediaSessionManager;
import app.mainmenu.PlaybackSession;
import app.playback.start.PlaybackStarter;
import player.session.ContentSessionMapper;
import player.session.MediaSessionHolder;
import app.tv.cards.CardOptions;
import app.tv.cards.ContentCardPresenter;
import app.recents.ChannelRouter;
import app.tv.cards.GridRowPresenter;
import app.tv.cards.MenuRowPresenter;
import app.ui.details.GridFragment;
import app.epg.EpgUtils;
import app.viewmodel.MenuViewModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

import rx.schedulers.Schedulers;

import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.leanback.widget.BaseOnItemViewClickedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.BaseOnItemViewSelectedListener;
import androidx.leanback.widget.ClassPresenterSelector;
import app.tv.navigation.Navigator;

public class MainMenuFragment extends BaseModuleFragment implements MediaSessionListener {
    /**
     * Log tag shared by this fragment's Rx handlers and the menu items observer.
     */
    public static final String TAG = MainMenuFragment.class.getSimpleName();
    /**
     * Profile id read in onCreate and refreshed in onStart; when onStart sees a different id it
     * clears the recents row first, so one profile's history is not shown under another.
     */
    public String activeProfileId;
    /**
     * Child grid fragment holding both rows; created in onCreate, and again in onViewCreated if it
     * is null there.
     */
    public GridFragment browseFragment;
    public MediaSessionManager mediaSessionManager;
    /**
     * Row at index 1 of rowsAdapter. clearRecents removes it and nulls its header, and
     * RecentsListHandler treats a null header as the sign to build and insert a new row.
     */
    public ListRow recentsRow;

    /**
     * Both Rx subscriptions are kept so a repeat onViewCreated and onDestroyView can unsubscribe
     * before replacing or dropping them.
     */
    public Subscription notificationSubscription;
    public Subscription recordingSubscription;
    /**
     * Clock time of the last click that was acted on; compared against by itemClickListener.
     */
    public long lastKeyTime = 0L;
    /**
     * Set when MenuItemsUpdater inserts the recents row and cleared by clearRecents, so the next
     * menu items update inserts a fresh row instead of a second one.
     */
    public boolean recentsAdded = false;
    /**
     * Reported by hasPendingFocus and reset to false in resetAfterHide.
     */
    public boolean pendingFocus = false;

    public RecentsHelper recentsHelper;
    public ArrayObjectAdapter recentsAdapter;
    /**
     * The recents load in flight; cancelled before a new load starts and in onStop, so an older
     * result cannot overwrite a newer one.
     */
    public Subscription recentsSubscription;

    public MenuViewModel viewModel;
    /**
     * Index 0 holds MenuTabItems and index 1 the recents ListRow when present, so
     * notifyArrayItemRangeChanged(0, 1) redraws only the tab row.
     */
    public ArrayObjectAdapter rowsAdapter;
    public TabRowPresenter menuItemsProvider;
    public MenuRowPresenter rowPresenter;

    /**
     * Row-level selection on the vertical grid: position 0 is the tab row and position 1 the
     * recents row.
     */
    public OnChildViewHolderSelectedListener scrollListener = new OnChildViewHolderSelectedListener() {
        @Override
        public void onChildViewHolderSelected(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int i, int i2) {
            // Branding, title and screen name change only when the position differs from
            // the browse fragment's selected position. The fade below is posted on every call.
            if (MainMenuFragment.this.browseFragment.getSelectedPosition() != i) {
                // Moving up to the tab row collapses the grid, shows branding and puts the recents
                // row in its inactive state.
                if (i == 0) {
                    MainMenuFragment.this.browseFragment.setExpand(false);
                    MainMenuFragment.this.setBrandingVisible(true);
                    MainMenuFragment mainMenuFragment = MainMenuFragment.this;
                    mainMenuFragment.recentsHelper.updateRowState(mainMenuFragment.rowsAdapter, mainMenuFragment.browseFragment, false);
                    ((NavHost) MainMenuFragment.this.host).onScreenChanged("Main Navigation");
                } else if (i == 1) {
                    // Moving down to the recents row hides branding before expanding the grid, and
                    // marks the row active.
                    MainMenuFragment.this.setBrandingVisible(false);
                    MainMenuFragment.this.browseFragment.setExpand(true);
                    MainMenuFragment mainMenuFragment2 = MainMenuFragment.this;
                    mainMenuFragment2.recentsHelper.updateRowState(mainMenuFragment2.rowsAdapter, mainMenuFragment2.browseFragment, true);
                    ((NavHost) MainMenuFragment.this.host).onScreenChanged("Recently Watched");
                }
            }
            // Posted to the handler, so the fade runs after this selection callback has returned.
            MainMenuFragment.this.handler.post(new ChildFadeRunnable(MainMenuFragment.this, i));
        }
    };

    public BaseOnItemViewClickedListener itemClickListener = new BaseOnItemViewClickedListener() {
        @Override
        public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object obj, RowPresenter.ViewHolder rowViewHolder, Object row) {
            long g = Clock.getCurrentTime();
            MainMenuFragment mainMenuFragment = MainMenuFragment.this;
            // Ignore clicks that follow the previous one within a second
            if (g - mainMenuFragment.lastKeyTime >= 1000) {
                mainMenuFragment.lastKeyTime = Clock.getCurrentTime();
                // Drops any content queued on the current fragment's playback session before the
                // clicked item starts.
                BaseModuleFragment currentFragment = ((AppNavigator) MainMenuFragment.this.navigator).currentFragment;
                if (currentFragment != null) {
                    PlaybackSession playbackSession = currentFragment.playbackSession;
                    if (playbackSession != null) {
                        playbackSession.pendingContent = null;
                    }
                }
                // Only ContentData items start playback, with the autoplay flag set, through the
                // recents helper's navigator and host.
                if (obj instanceof ContentData) {
                    RecentsHelper recentsHelper = MainMenuFragment.this.recentsHelper;
                    PlaybackStarter.playWithAutoplay((ContentData) obj, recentsHelper.navigator, recentsHelper.host, true);
                }
            }
        }
    };

    /**
     * Each selection cancels a running preview; a channel card in a grid row schedules a preview
     * 500 ms later, replacing any earlier scheduled one, so moving quickly across cards previews
     * only the card where focus rests.
     */
    public BaseOnItemViewSelectedListener itemSelectedListener = new BaseOnItemViewSelectedListener() {
        @Override
        public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object obj, RowPresenter.ViewHolder rowViewHolder, Object row) {
            MainMenuFragment.this.recentsHelper.cancelPreview();
            if (rowViewHolder instanceof GridRowPresenter.GridRowViewHolder) {
                if (itemViewHolder != null) {
                    ((DraweeCardView) itemViewHolder.view).requestFocus();
                }
                // In a grid row the selected item is taken to be ContentData; a null item
                // schedules no preview.
                ContentData contentData = (ContentData) obj;
                if (contentData != null && contentData.type == ContentData.Type.CHANNEL) {
                    Channel channel = contentData.channel;
                    RecentsHelper recentsHelper = MainMenuFragment.this.recentsHelper;
                    recentsHelper.previewViewHolder = itemViewHolder;
                    recentsHelper.previewChannel = channel;
                    // Removing the pending runnable first keeps at most one preview queued.
                    recentsHelper.handler.removeCallbacks(recentsHelper.previewRunnable);
                    recentsHelper.handler.postDelayed(recentsHelper.previewRunnable, 500L);
                }
            }
        }
    };

    @Override
    public boolean hasPendingFocus() {
        return this.pendingFocus;
    }

    @Override
    public String getScreenName() {
        return "Main Navigation";
    }

    /**
     * The action runs at once only when the fragment is visible and resumed; otherwise it stays
     * stored until onHiddenChanged or a recents load consumes it, unless onStop clears it first.
     */
    @Override
    public void setFlowAction(FlowAction flowAction) {
        this.flowAction = flowAction;
        if (isVisible() && isResumed()) {
            handleHomeAction();
            handleRecentsAction();
        }
    }

    /**
     * Empties the recents cards, detaches the row from rowsAdapter and allows MenuItemsUpdater and
     * RecentsListHandler to insert a new row later; safe to call when no row was ever added.
     */
    public final void clearRecents() {
        ArrayObjectAdapter adapter = this.recentsAdapter;
        if (adapter != null) {
            adapter.clear();
        }
        ListRow row = this.recentsRow;
        if (row != null) {
            row.setHeaderItem(null);
            this.rowsAdapter.remove(row);
        }
        this.recentsAdded = false;
    }

    /**
     * Consumes only "home" and "menu"; any other action is left for handleRecentsAction.
     */
    public final void handleHomeAction() {
        FlowAction flowAction = this.flowAction;
        if (flowAction != null) {
            String name = flowAction.getName();
            if (name.equals("home") || name.equals("menu")) {
                resetMenu();
                this.flowAction = null;
            }
        }
    }

    /**
     * Jumps to the recents row only when it has cards, but consumes the "recents" action either
     * way so it does not fire on a later load.
     */
    public final void handleRecentsAction() {
        FlowAction flowAction = this.flowAction;
        if (flowAction != null && flowAction.getName().equals("recents")) {
            if (this.recentsAdapter != null && this.recentsAdapter.size() > 0) {
                this.browseFragment.setSelectedPosition(1, true);
            }
            this.flowAction = null;
        }
    }

    /**
     * Returns the menu to its opening state: collapsed grid, branding shown, the recents row's
     * inner selection back to its first card, tab row selected without smooth scrolling and no
     * preview running.
     */
    public final void resetMenu() {
        this.browseFragment.setExpand(false);
        setBrandingVisible(true);
        // The row view holder is null when the recents row is not bound, in which case its inner
        // selection is left as it is.
        ListRowPresenter.ViewHolder gridRowViewHolder = (GridRowPresenter.GridRowViewHolder) this.browseFragment.findRowViewHolderByPosition(1);
        if (gridRowViewHolder != null) {
            gridRowViewHolder.getGridView().setSelectedPosition(0);
        }
        this.browseFragment.setSelectedPosition(0, false);
        this.recentsHelper.cancelPreview();
    }

    /**
     * Does nothing in lite UX mode, where no recents row exists; otherwise an unfinished earlier
     * load is cancelled before the new one starts.
     */
    public final void loadRecentlyWatched() {
        if (!((AppComponent.RestComponent) AppManager.dependencies).getProfileManager().isLiteUXMode()) {
            Subscription subscription = this.recentsSubscription;
            if (!(subscription == null || subscription.isUnsubscribed())) {
                this.recentsSubscription.unsubscribe();
                this.recentsSubscription = null;
            }
            ContentDataSource m = ChannelRouter.getDataSource(ContentDataSource.Type.RECENTLY_WATCHED);
            // Four content types with VOD enabled, three without; the HashSet removes duplicates
            // but does not keep the order before they are joined into query.types.
            List<String> asList = ContentSessionMapper.isVodEnabled() ? Arrays.asList("channel", "vod", "recording", "program") : Arrays.asList("channel", "recording", "program");
            HashSet hashSet = new HashSet();
            ContentQuery query = new ContentQuery();
            hashSet.addAll(asList);
            // Sends the string "false", so hidden items are left out of the results.
            query.includeHidden = Boolean.FALSE.toString();
            if (!hashSet.isEmpty()) {
                query.types = CollectionUtils.join(hashSet);
            }
            // Loads on the io scheduler, keeps at most 15 items, emits them as one list on the
            // main thread; an error goes to RecentsErrorHandler, which clears the row.
            this.recentsSubscription = m.load(query).subscribeOn(Schedulers.io()).take(15).toList().observeOn(AndroidSchedulers.mainThread()).subscribe(new RecentsListHandler(this), new RecentsErrorHandler(this));
        }
    }

    /**
     * Restores focus only when the current fragment has no content playing and the overlay
     * fragment is hidden.
     */
    public void resetAfterHide() {
        Navigator navigator = this.navigator;
        AppNavigator appNavigator = (AppNavigator) navigator;
        PlaybackSession playbackSession = appNavigator.currentFragment.playbackSession;
        boolean z = true;
        if (playbackSession == null || playbackSession.currentContent == null) {
            z = false;
        }
        if (!z && appNavigator.overlayFragment.isHidden()) {
            this.pendingFocus = false;
            ((AppNavigator) navigator).restoreFocus();
        }
    }

    /**
     * Shows the powered-by view by setting it VISIBLE and animating alpha to 0.8. Hiding only
     * animates alpha to 0 and leaves it VISIBLE. Example: flag off and visible true gives i = 0,
     * so the view fades out.
     */
    public final void setBrandingVisible(boolean visible) {
        // Branding needs a supported AppManager, the "show_tivo_branding" config flag and visible
        // all true.
        boolean brandingEnabled = AppManager.isSupported() && ((AppComponent.RestComponent) AppManager.dependencies).getClientConfig().getBoolean("show_tivo_branding");
        int i = (!brandingEnabled || !visible) ? 0 : 1;
        View findViewById = getView().findViewById(R.id.tv_tivo_powered);
        if (i != 0) {
            findViewById.setVisibility(View.VISIBLE);
            findViewById.animate().alpha(0.8f);
            return;
        }
        findViewById.animate().alpha(0.0f);
    }

    /**
     * Rebinds the media callback: the manager is released, the old callback unregistered, the
     * controller taken from the MediaSessionHolder singleton and a new MediaCallback registered.
     * Unregistering first stops callbacks from stacking when this runs again.
     */
    @Override
    public void onActivityCreated(Bundle bundle) {
        MediaControllerCompat mediaControllerCompat;
        super.onActivityCreated(bundle);
        MediaSessionManager sessionManager = this.mediaSessionManager;
        if (sessionManager == null) {
            sessionManager = new MediaSessionManager(this);
            this.mediaSessionManager = sessionManager;
        }
        sessionManager.release();
        MediaControllerCompat.Callback callback = sessionManager.callback;
        if (callback != null && (mediaControllerCompat = sessionManager.controller) != null) {
            mediaControllerCompat.unregisterCallback(callback);
        }
        MediaSessionHolder holder = MediaSessionHolder.getInstance();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(holder, "MediaSessionHolder.getInstance()");
        sessionManager.controller = holder.mediaController;
        MediaCallback mediaCallback = new MediaCallback(sessionManager);
        sessionManager.callback = mediaCallback;
        MediaControllerCompat mediaControllerCompat2 = sessionManager.controller;
        if (mediaControllerCompat2 != null) {
            mediaControllerCompat2.registerCallback(mediaCallback, null);
        }
    }

    /**
     * Order matters: rowPresenter is built before recentsHelper, which takes it, and the view
     * model and profile id are ready before onViewCreated and onStart read them.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Logger2.getInstance().log("NavMenuFragment", EventConstants.LogLevel.DEBUG, "OnCreate", new Object[0]);
        this.created = true;
        this.browseFragment = new GridFragment();
        ContentCardPresenter cardPresenter = new ContentCardPresenter(new CardOptions());
        this.rowPresenter = new MenuRowPresenter(cardPresenter);
        this.recentsHelper = new RecentsHelper(this.rowPresenter, this.navigator, this.host);
        this.menuItemsProvider = new TabRowPresenter(this.navigator, ((AppComponent.RestComponent) AppManager.dependencies).getMenuManager(), ((AppComponent.RestComponent) AppManager.dependencies).getNotificationHelper());
        this.viewModel = new ViewModelProvider(this).get(MenuViewModel.class);
        this.activeProfileId = ((AppComponent.RestComponent) AppManager.dependencies).getProfileManager().getActiveProfileId();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.tv_main_menu_fragment, viewGroup, false);
    }

    /**
     * Detaches the selection listeners and unregisters the media callback set in onActivityCreated
     * before the fragment goes away.
     */
    @Override
    public void onDestroy() {
        this.scrollListener = null;
        this.browseFragment.setItemSelectedListener(null);
        MediaSessionManager sessionManager = this.mediaSessionManager;
        sessionManager.release();
        MediaControllerCompat.Callback callback = sessionManager.callback;
        if (callback != null) {
            MediaControllerCompat mediaControllerCompat = sessionManager.controller;
            if (mediaControllerCompat != null) {
                mediaControllerCompat.unregisterCallback(callback);
            }
        }
        super.onDestroy();
    }

    /**
     * Ends the quota and notification subscriptions, whose handlers write to rowsAdapter, before
     * the view is destroyed.
     */
    @Override
    public void onDestroyView() {
        Subscription subscription = this.recordingSubscription;
        if (subscription != null) {
            subscription.unsubscribe();
            this.recordingSubscription = null;
        }
        Subscription subscription2 = this.notificationSubscription;
        if (subscription2 != null) {
            subscription2.unsubscribe();
            this.notificationSubscription = null;
        }
        super.onDestroyView();
    }

    /**
     * Hiding resets the menu so it reopens on the tab row; showing tells the host, consumes a
     * "home" or "menu" action and reloads the recents.
     */
    @Override
    public void onHiddenChanged(boolean z) {
        super.onHiddenChanged(z);
        if (z) {
            resetMenu();
            return;
        }
        FragmentHost host = this.host;
        if (host != null) {
            ((NavHost) host).onMenuShown();
        }
        handleHomeAction();
        loadRecentlyWatched();
    }

    /**
     * Notifies the navigator if startup config is incomplete, clears recents on a profile change,
     * reloads them, and reattaches rowsAdapter, which onStop detached from the grid.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!AppManager.startupManager.createConfig().isComplete()) {
            Navigator navigator = this.navigator;
            if (navigator != null) {
                ((AppNavigator) navigator).onStartupIncomplete();
            }
        }
        String activeProfileId = ProfileManager.getInstance().getActiveProfileId();
        if (!java.util.Objects.equals(this.activeProfileId, activeProfileId)) {
            clearRecents();
            this.activeProfileId = activeProfileId;
        }
        loadRecentlyWatched();
        GridFragment gridFragment = this.browseFragment;
        if (gridFragment != null) {
            ArrayObjectAdapter adapter = this.rowsAdapter;
            if (adapter != null && gridFragment.getAdapter() == null) {
                gridFragment.setAdapter(adapter);
            }
        }
    }

    /**
     * Detaches the adapters from both the grid fragment and its RecyclerView, so onStart must
     * attach rowsAdapter again.
     */
    @Override
    public void onStop() {
        super.onStop();
        // a preview's stream session ends with the screen (Home, the player in front), as the main one does
        this.recentsHelper.cancelPreview();
        setFlowAction(null);
        Subscription subscription = this.recentsSubscription;
        if (subscription != null && !subscription.isUnsubscribed()) {
            this.recentsSubscription.unsubscribe();
            this.recentsSubscription = null;
        }
        GridFragment gridFragment = this.browseFragment;
        if (gridFragment != null) {
            gridFragment.setAdapter(null);
            RecyclerView recyclerView = this.browseFragment.getVerticalGridView();
            if (recyclerView != null) {
                recyclerView.setAdapter(null);
            }
        }
    }

    /**
     * On the FIRE_TV device type, an exit hint is built as start text, the back icon as an image
     * span, then end text. The tag check stops the grid from being rebuilt when the child fragment
     * already exists.
     */
    @Override
    public void onViewCreated(View view, Bundle bundle) {
        if (AppManager.getDeviceType() == DeviceType.FIRE_TV) {
            TextView textView = (TextView) view.findViewById(R.id.txt_back_exit_app_info);
            Context context = getContext();
            ImageSpan imageSpan = new ImageSpan(context, R.drawable.icon_back_firetv, 1);
            SpannableStringBuilder append = new SpannableStringBuilder().append(StringProvider.getInstance().getString(R.string.exit_app_msg_start));
            append.append(" ", imageSpan, 0);
            textView.setText(append.append(" ").append(StringProvider.getInstance().getString(R.string.exit_app_msg_end)));
            textView.setContentDescription(StringProvider.getInstance().getString(R.string.accessibility_txt_exit_info));
            textView.setVisibility(View.VISIBLE);
        }
        FragmentManager childFragmentManager = getChildFragmentManager();
        if (childFragmentManager.findFragmentByTag("NavMenuFragment") == null) {
            if (this.browseFragment == null) {
                this.browseFragment = new GridFragment();
            }
            // The observer fills row 0 with menu items and adds the recents row the first time.
            this.viewModel.menuItems.observe(this, new MenuItemsUpdater(this));
            this.browseFragment.setExpand(false);
            ClassPresenterSelector presenterSelector = new ClassPresenterSelector();
            presenterSelector.addClassPresenter(MenuTabItems.class, this.menuItemsProvider);
            // Only the MenuTabItems and ListRow row types have presenters. Any other row type added
            // to rowsAdapter would have none.
            presenterSelector.addClassPresenter(ListRow.class, new GridRowPresenter(0));
            EpgUtils.disableItemAnimations(presenterSelector);
            this.rowsAdapter = new ArrayObjectAdapter(presenterSelector);
            // Alignment is screen height minus offset, branding margin and card height. Example:
            // 1080 minus (100 + 40 + 200) gives 740.
            Display defaultDisplay = ((WindowManager) AppManager.getContext().getSystemService("window")).getDefaultDisplay();
            Point point = new Point();
            defaultDisplay.getRealSize(point);
            int i = point.y;
            int dimensionPixelOffset = getResources().getDimensionPixelOffset(R.dimen.tv_main_branding_margin_top);
            int dimensionPixelOffset2 = getResources().getDimensionPixelOffset(R.dimen.tv_recently_watched_card_height) + dimensionPixelOffset;
            int integer = getResources().getInteger(R.integer.window_top_align_offset);
            this.browseFragment.setAlignment(i - (integer + dimensionPixelOffset2));
            this.browseFragment.setAdapter(this.rowsAdapter);
            ArrayObjectAdapter adapter = this.rowsAdapter;
            // An empty tab row placeholder at index 0 gives MenuItemsUpdater's replace(0, ...) an
            // item to replace.
            adapter.add(0, new MenuTabItems(new ArrayList()));
            this.browseFragment.setOnItemViewClickedListener(this.itemClickListener);
            this.browseFragment.setOnItemViewSelectedListener(this.itemSelectedListener);
            this.browseFragment.setItemSelectedListener(this.scrollListener);
            FragmentTransaction transaction = childFragmentManager.beginTransaction();
            transaction.replace(R.id.nav_menu_fragment_container, this.browseFragment, "NavMenuFragment");
            // commitNow attaches the grid synchronously, before the branding and subscriptions
            // below run.
            transaction.commitNow();
        }
        if (SearchUtils.hasBranding()) {
            AssetImageLoader assetImageLoader = ((AppComponent.RestComponent) AppManager.dependencies).getBrandingManager().assetImageLoader;
            ((ImageView) requireView().findViewById(R.id.tv_main_branding)).setImageDrawable(assetImageLoader.loadDrawable("tv_main_branding.png"));
        }
        setBrandingVisible(true);
        Subscription subscription = this.recordingSubscription;
        if (subscription != null) {
            subscription.unsubscribe();
            this.recordingSubscription = null;
        }
        // A change in quota type redraws the tab row through QuotaMenuListener.
        this.recordingSubscription = RecordingManager.instance.getQuotaObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(new QuotaMenuListener(this));
        Subscription subscription2 = this.notificationSubscription;
        if (subscription2 != null) {
            subscription2.unsubscribe();
            this.notificationSubscription = null;
        }
        Observable notificationStateObservable = ((AppComponent.RestComponent) AppManager.dependencies).getNotificationHelper().notificationStateObservable;
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(notificationStateObservable, "notificationStateObservable");
        // Each notification state change redraws the tab row through NotificationStateHandler.
        this.notificationSubscription = notificationStateObservable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new NotificationStateHandler(this));
    }

    /**
     * Returns false when not added and defers to the base class when hidden. Pause records
     * interaction. Play or play-pause on the recents row starts the selected ContentData and
     * consumes the key. Back is consumed through handleBackKey only when exit is allowed and
     * nothing is playing. Menu is consumed after recording interaction, and all other keys go to
     * the base class.
     */
    @Override
    public boolean handleKeyEvent(KeyEvent keyEvent) {
        if (!isAdded()) {
            return false;
        }
        if (isHidden()) {
            return super.handleKeyEvent(keyEvent);
        }
        int keyCode = keyEvent.getKeyCode();
        if (keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
            ((AppNavigator) this.navigator).onUserInteraction();
        } else if (keyCode != KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE && keyCode != KeyEvent.KEYCODE_MEDIA_PLAY) {
            if (keyCode != KeyEvent.KEYCODE_BACK || !canExitOnBack() || MediaSessionHolder.getInstance().playbackController.isPlaying()) {
                if (keyCode == KeyEvent.KEYCODE_MENU) {
                    ((AppNavigator) this.navigator).onUserInteraction();
                    return true;
                }
            } else {
                ((AppNavigator) this.navigator).onUserInteraction();
                handleBackKey(keyEvent);
                return true;
            }
        } else {
            ((AppNavigator) this.navigator).onUserInteraction();
            GridFragment gridFragment = this.browseFragment;
            if (gridFragment.getSelectedPosition() == 1) {
                Object selectedItem = gridFragment.findRowViewHolderByPosition(1).getSelectedItem();
                if (selectedItem instanceof ContentData) {
                    RecentsHelper recentsHelper = this.recentsHelper;
                    PlaybackStarter.playWithAutoplay((ContentData) selectedItem, recentsHelper.navigator, recentsHelper.host, true);
                    return true;
                }
            }
        }
        return super.handleKeyEvent(keyEvent);
    }

    /**
     * A recents change redraws only the tab row at index 0, and only once rowsAdapter has rows.
     */
    @Override
    public void onRecentsChanged(Boolean bool) {
        ArrayObjectAdapter adapter = this.rowsAdapter;
        if (adapter != null && adapter.size() > 0) {
            this.rowsAdapter.notifyArrayItemRangeChanged(0, 1);
        }
    }
}
