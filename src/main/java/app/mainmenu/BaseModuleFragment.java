package app.mainmenu;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.ncc.tv.platform.R;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.flow.FlowAction;
import com.symerex.client.connect.core.log.event.EventConstants;
import com.symerex.client.connect.core.recording.RecordingManager;
import com.symerex.client.connect.core.recording.RecordingUtils;
import com.symerex.client.rest.data.ProgramData;

import app.AppNavigator;
import app.FragmentHost;
import app.NavHost;
import app.PlaybackStateListener;
import app.client.tv.main.core.config.ContentConfig;
import app.client.tv.main.ui.subnav.SubNavigationFragment;
import app.content.loader.dictionary.Dictionary;
import app.logging.Logger2;
import app.home.HomeFragment;
import app.sections.model.SectionsModel;
import app.settings.menu.SettingsMenuFragment;
import app.toast.alert.ErrorAlert;
import app.tv.profile.home.ProfileHomeFragment;
import com.symerex.client.connect.core.ui.alert.ErrorType;
import recording.series.api.GuideApiWrapper;
import rx.schedulers.Schedulers;

/**
 * Base of the TV screens ("modules") the TV host shows: it gives them the host, the playback
 * session and controller they work with, the flow action that opened them, and the common
 * loading, key and navigation behaviour.
 */
public abstract class BaseModuleFragment extends Fragment {

    public static final String ARG_CATEGORY = "category";

    /**
     * A panel the screen shows over its content, and the view focus goes back to when it closes
     * (null: focus stays where it is).
     */
    public static class Overlay {
        public final View view;
        public View anchor;

        public Overlay(View view) {
            this.view = view;
        }
    }

    /** The TV host (an AppNavigator and NavHost); null while the screen is not placed by one. */
    public FragmentHost host;
    /** The host as the navigation target of the screen. */
    public FragmentHost navHost;
    /** The host as the navigator that moves between the screens. */
    public AppNavigator navigator;
    /** The host as the playback screen. */
    public PlaybackSession session;
    public PlaybackSession playbackSession;
    /** The host's playback controller; playbackStateListener is the same object. */
    public PlaybackStateListener playbackListener;
    public PlaybackStateListener playbackStateListener;
    /** The flow action that opened the screen, null when none. */
    public FlowAction flowAction;
    /** The overlay of the screen (inline info, filters ...), null when it has none. */
    public Overlay overlay;
    /** The item in focus and the item selected last. */
    public ContentData currentContent;
    public ContentData selectedContent;
    /** Whether the host shows its header and navigation bar over this screen. */
    public boolean showHeader = true;
    public boolean showNavigation = true;
    public boolean loading;
    /** The same as {@link #loading}, for the screens that read it under this name. */
    public boolean isLoading;
    /** Whether the screen has shown its content once since its view was made. */
    public boolean isInitialized;
    /** Whether onCreate has run. */
    public boolean created;
    public final Handler handler = new Handler(Looper.getMainLooper());

    /** The screen of a category of the main menu. */
    public static BaseModuleFragment getFragmentFromCategory(String category) {
        String id = category != null ? category : "";
        BaseModuleFragment fragment;
        switch (id) {
            case "live":
            case "guide":
            case "catch_up":
            case "catchup":
                // the live guide: its programme guide, or its catch-up rows for the catch-up ids
                fragment = new app.guide.GuideFragment();
                break;
            case "settings":
                fragment = new SettingsMenuFragment();
                break;
            case "profile":
                fragment = new ProfileHomeFragment();
                break;
            case "apps":
                fragment = new app.launcher.items.ui.AppsContainerFragment();
                break;
            case "tv_all":
            case "movies_all":
                // the page of the TV Shows or Movies tab: the sections configured for the category
                fragment = new SubNavigationFragment(new ContentConfig(Dictionary.getInstance().getString(
                        id.equals("tv_all") ? R.string.shows_menu : R.string.movies_menu), SectionsModel.configuredSections(id + "_sections")));
                break;
            default:
                fragment = new HomeFragment();
                break;
        }
        Bundle args = new Bundle();
        args.putString(ARG_CATEGORY, id);
        fragment.setArguments(args);
        return fragment;
    }

    public static BaseModuleFragment newInstance(String menuId) {
        return getFragmentFromCategory(menuId);
    }

    public static BaseModuleFragment createForId(String id) {
        return getFragmentFromCategory(id);
    }

    /** The category the screen was made for, "" when none. */
    public String getCategory() {
        Bundle args = getArguments();
        String category = args != null ? args.getString(ARG_CATEGORY) : null;
        return category != null ? category : "";
    }

    /** The title of the screen (for analytics and the host's title bar). */
    public String getTitle() {
        return getCategory();
    }

    public String moduleName() {
        return getClass().getSimpleName();
    }

    /** The name analytics and the host know the screen by; the title unless a screen names itself. */
    public String getScreenName() {
        String title = getTitle();
        return title != null ? title : moduleName();
    }

    /** The page name of the screen for analytics; the screen name unless a screen names its page. */
    public String getPageName() {
        return getScreenName();
    }

    /** Whether the screen waits to take focus when it is shown (the host then leaves focus to it). */
    public boolean hasPendingFocus() {
        return false;
    }

    public void setHost(Object host) {
        this.host = host instanceof FragmentHost ? (FragmentHost) host : null;
        this.navHost = this.host;
        this.navigator = host instanceof AppNavigator ? (AppNavigator) host : null;
        if (host instanceof PlaybackSession) {
            setPlaybackSession((PlaybackSession) host);
        }
        if (host instanceof PlaybackStateListener) {
            setPlaybackStateListener((PlaybackStateListener) host);
        }
    }

    public void setPlaybackSession(PlaybackSession playbackSession) {
        this.session = playbackSession;
        this.playbackSession = playbackSession;
    }

    public void setPlaybackStateListener(PlaybackStateListener listener) {
        this.playbackListener = listener;
        this.playbackStateListener = listener;
    }

    public void setFlowAction(FlowAction flowAction) {
        this.flowAction = flowAction;
    }

    // region keys

    /** A key the host passes on; true when the screen used it. */
    public boolean handleKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && canExitOnBack()) {
                return handleBackKey(event);
            }
            return onKeyDown(event);
        }
        return onKeyEvent(event);
    }

    public boolean onKeyDown(KeyEvent event) {
        return false;
    }

    public boolean onKeyEvent(KeyEvent event) {
        return false;
    }

    /** Whether BACK on this screen leaves it. */
    public boolean canExitOnBack() {
        return true;
    }

    /** Leaves the screen. */
    public boolean handleBackKey(KeyEvent event) {
        if (navHost instanceof NavHost) {
            ((NavHost) navHost).goBack();
            return true;
        }
        return false;
    }

    // endregion

    // region module life

    /** The screen stopped being the active module of the host. */
    public void onModuleDeactivated() {
    }

    public void onModuleHiddenChanged(boolean hidden) {
    }

    /** The screen was shown (true) or hidden (false) in the host, e.g. by the menu over it. */
    public void onVisibilityChanged(boolean visible) {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        onVisibilityChanged(!hidden);
    }

    /** The selection of the screen's rows was cleared; a screen may put its inline info back. */
    public void onSelectionCleared() {
    }

    // endregion

    // region loading and errors

    public void setLoading(boolean loading) {
        this.loading = loading;
        this.isLoading = loading;
        if (navHost instanceof NavHost) {
            if (loading) {
                ((NavHost) navHost).showLoading();
            } else {
                ((NavHost) navHost).hideLoading();
            }
        }
    }

    public void showLoading(boolean loading) {
        setLoading(loading);
    }

    /** Tells the user the network is gone. */
    public void showNetworkError(String reason) {
        setLoading(false);
        ErrorAlert.Builder builder = new ErrorAlert.Builder(ErrorType.NETWORK_ERROR);
        builder.analyticsMessage = reason;
        builder.show();
    }

    // endregion

    // region opening content

    /** Opens the screen of the item (its details), for the network it was shown for. */
    public void openContentItem(ContentData content, String networkId) {
        if (content == null || navigator == null) {
            return;
        }
        Bundle args = new Bundle();
        if (networkId != null) {
            args.putString("network", networkId);
        }
        BaseModuleFragment fragment = navigator.createDetailsFragment(content, args);
        if (fragment != null) {
            navigator.showFragment(fragment, true);
        }
    }

    /** Opens the network's page. */
    public void openNetwork(ContentData network) {
        if (network == null || !(host instanceof app.AppNavigator)) {
            return;
        }
        Bundle args = new Bundle();
        args.putString("network_id", network.id);
        args.putString("network_name", network.name);
        BaseModuleFragment fragment = ((app.AppNavigator) host).createDetailsFragment(network, args);
        if (fragment != null) {
            ((app.AppNavigator) host).showFragment(fragment, true);
        }
    }

    /** Opens the featured service the item stands for. */
    public void openService(ContentData.ServiceInfo service) {
        if (service == null || getActivity() == null) {
            return;
        }
        Uri.Builder uri = Uri.parse(app.navigation.CatchupUrlBuilder.getBasePath() + "/service").buildUpon()
                .appendQueryParameter("itemDisplayName", service.title)
                .appendQueryParameter("offer_ids", service.offerIds)
                .appendQueryParameter("id", service.refId);
        if (service.screenConfiguration != null) {
            uri.appendQueryParameter("screenConfiguration", service.screenConfiguration);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri.build());
        intent.setPackage(getActivity().getPackageName());
        getActivity().startActivity(intent);
    }

    /**
     * The Record key on the item: records its programme (a series card: the series), or asks to
     * stop the recording or cancel the series recording it has (see RecordingManager.onRecordKey).
     */
    public void startRecording(ContentData content, Bundle options) {
        if (content != null) {
            RecordingManager.onRecordKey(content, null);
        }
    }

    // endregion

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        created = true;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
