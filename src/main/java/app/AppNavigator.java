package app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.flow.FlowAction;
import com.symerex.client.connect.core.log.event.EventConstants;

import app.logging.Logger2;
import app.mainmenu.BaseModuleFragment;
import app.mainmenu.PlaybackSession;
import app.playback.PlaybackFragment;
import app.tv.menu.SearchFragment;
import app.tv.navigation.Navigator;
import app.tv.recordings.details.RecordingSeriesFragment;
import e.a.a.a.a.moviedetails.MovieDetailsFragment;
import e.a.a.a.a.moviedetails.RecordingDetailsFragment;

/**
 * Moves between the TV screens of an activity: shows module fragments in the activity's content
 * area (with a back stack), picks the screen for a content item, and keeps the overlay (the main
 * menu over the player) shown or hidden. The TV host's screens reach it through the playback
 * session they are given.
 */
public class AppNavigator extends PlaybackSession implements Navigator {

    public static final String TAG = "AppNavigator";

    /** The back stack of the screens. */
    public class BackStack {
        public void clearBackStack() {
            FragmentManager manager = fragmentManager();
            if (manager != null && manager.getBackStackEntryCount() > 0) {
                manager.popBackStackImmediate(manager.getBackStackEntryAt(0).getId(),
                        FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        }
    }

    public final FragmentActivity activity;
    public final Context context;
    public final BackStack navigator = new BackStack();
    /** The screen in front. */
    public BaseModuleFragment currentFragment;
    /** The screen shown over the player (the main menu), null when none. */
    public Fragment overlayFragment;
    /** Id of the view the screens are shown in. */
    public int containerId = android.R.id.content;
    public boolean playbackActive;
    public boolean loading;
    public long lastInteractionMillis;

    public AppNavigator(Activity activity) {
        this.activity = activity instanceof FragmentActivity ? (FragmentActivity) activity : null;
        this.context = activity;
    }

    private FragmentManager fragmentManager() {
        return activity != null ? activity.getSupportFragmentManager() : null;
    }

    // region showing screens

    /** Shows the fragment in front, on the back stack when addToBackStack. */
    public void navigateTo(Fragment fragment, boolean addToBackStack) {
        FragmentManager manager = fragmentManager();
        if (manager == null || fragment == null) {
            return;
        }
        if (fragment instanceof BaseModuleFragment) {
            BaseModuleFragment module = (BaseModuleFragment) fragment;
            module.setHost(this);
            if (currentFragment != null && currentFragment != module) {
                currentFragment.onModuleDeactivated();
            }
            currentFragment = module;
        }
        androidx.fragment.app.FragmentTransaction transaction = manager.beginTransaction()
                .replace(containerId, fragment, fragment.getClass().getSimpleName());
        if (addToBackStack) {
            transaction.addToBackStack(fragment.getClass().getSimpleName());
        }
        transaction.commitAllowingStateLoss();
    }

    public void showFragment(BaseModuleFragment fragment, boolean addToBackStack) {
        if (fragment != null) {
            setOverlayVisible(false);
            navigateTo(fragment, addToBackStack);
        }
    }

    public void showFragment(BaseModuleFragment fragment) {
        showFragment(fragment, true);
    }

    public void show(BaseModuleFragment fragment, boolean addToBackStack) {
        showFragment(fragment, addToBackStack);
    }

    /** The screen that shows the item: its details, its recording, or its player. */
    public BaseModuleFragment createFragment(ContentData content, Bundle args) {
        if (content == null) {
            return null;
        }
        Bundle arguments = args != null ? new Bundle(args) : new Bundle();
        ContentData.Type type = content.type != null ? content.type : ContentData.Type.PROGRAM;
        switch (type) {
            case CHANNEL: {
                PlaybackFragment player = new PlaybackFragment();
                player.contentData = content;
                return player;
            }
            case SERIES_RECORDING: {
                RecordingSeriesFragment series = new RecordingSeriesFragment();
                series.setContent(content);
                return series;
            }
            case INDIVIDUAL_RECORDING: {
                RecordingDetailsFragment recording = new RecordingDetailsFragment();
                recording.setContent(content);
                return recording;
            }
            case ACTION_BUTTON:
            case SERVICE:
                return null;
            default: {
                arguments.putString("refid", content.refId != null ? content.refId : content.id);
                arguments.putString("reftype", content.refType);
                arguments.putString("sharedid", content.getSharedRefId());
                arguments.putInt("contenttype", type.ordinal());
                MovieDetailsFragment details = new MovieDetailsFragment();
                details.setArguments(arguments);
                return details;
            }
        }
    }

    public BaseModuleFragment createDetailsFragment(ContentData content, Bundle args) {
        return createFragment(content, args);
    }

    /** Plays the item in the player screen. */
    public void playContent(ContentData content) {
        if (content == null) {
            return;
        }
        PlaybackFragment player = new PlaybackFragment();
        player.contentData = content;
        currentContent = content;
        pendingContent = null;
        showFragment(player, true);
    }

    /**
     * What was asked for plays (its checks passed): the player screen comes in front of the screen
     * it was started from, unless it is in front already. Back leaves it and ends the playback.
     */
    public void showPlayer(ContentData content) {
        if (currentFragment instanceof PlaybackFragment) {
            return;
        }
        PlaybackFragment player = new PlaybackFragment();
        player.contentData = content;
        player.started = true;
        showFragment(player, true);
    }

    public void showSearch(FlowAction flowAction) {
        SearchFragment search = new SearchFragment();
        search.setFlowAction(flowAction);
        showFragment(search, true);
    }

    public void openSearch(FlowAction flowAction) {
        showSearch(flowAction);
    }

    /** Opens the deep link url in the app, for a result with the request code. */
    public void navigate(String url, Bundle options, int requestCode, Intent intent) {
        if (activity == null || url == null) {
            return;
        }
        Intent target = intent != null ? intent : new Intent(Intent.ACTION_VIEW);
        if (target.getAction() == null) {
            target.setAction(Intent.ACTION_VIEW);
        }
        target.setData(Uri.parse(url));
        target.setPackage(activity.getPackageName());
        activity.startActivityForResult(target, requestCode, options);
    }

    /** The screens after sign-in: back to the first screen. */
    public void navigateAfterLogin() {
        resetNavigation();
        showFragment(BaseModuleFragment.getFragmentFromCategory("home"), false);
    }

    // endregion

    // region going back

    /** Leaves the screen in front; with finishWhenFirst, leaving the first screen closes the activity. */
    public void navigateBack(boolean finishWhenFirst) {
        FragmentManager manager = fragmentManager();
        if (manager != null && manager.getBackStackEntryCount() > 0) {
            manager.popBackStackImmediate();
            Fragment front = manager.findFragmentById(containerId);
            if (front instanceof BaseModuleFragment) {
                currentFragment = (BaseModuleFragment) front;
            }
        } else if (finishWhenFirst && activity != null) {
            activity.finish();
        }
    }

    public void navigateBack() {
        navigateBack(false);
    }

    /** Closes what is shown over the screen (the overlay), else leaves the screen. */
    public void dismiss(boolean finishWhenFirst) {
        if (overlayFragment != null && !overlayFragment.isHidden()) {
            setOverlayVisible(false);
        } else {
            navigateBack(finishWhenFirst);
        }
    }

    /** Back to the first screen. */
    public void resetNavigation() {
        navigator.clearBackStack();
        FragmentManager manager = fragmentManager();
        if (manager != null) {
            Fragment front = manager.findFragmentById(containerId);
            currentFragment = front instanceof BaseModuleFragment ? (BaseModuleFragment) front : null;
        }
    }

    /** Leaves the player. */
    public void closePlayback(boolean stop) {
        playbackActive = false;
        if (stop) {
            currentContent = null;
        }
        if (currentFragment instanceof PlaybackFragment) {
            navigateBack(false);
        }
    }

    /** Startup has not finished: back to the first screen until it has. */
    public void onStartupIncomplete() {
        Logger2.getInstance().log(TAG, EventConstants.LogLevel.DEBUG, "Startup incomplete, resetting navigation");
        resetNavigation();
    }

    // endregion

    // region overlay and focus

    public void setOverlayVisible(boolean visible) {
        FragmentManager manager = fragmentManager();
        if (manager == null || overlayFragment == null || !overlayFragment.isAdded()) {
            return;
        }
        if (visible == !overlayFragment.isHidden()) {
            return;
        }
        androidx.fragment.app.FragmentTransaction transaction = manager.beginTransaction();
        if (visible) {
            transaction.show(overlayFragment);
        } else {
            transaction.hide(overlayFragment);
        }
        transaction.commitAllowingStateLoss();
    }

    public void hideOverlay() {
        setOverlayVisible(false);
    }

    public void hideMenu() {
        setOverlayVisible(false);
    }

    public void closeMenus() {
        setOverlayVisible(false);
    }

    /** Gives the focus back to the screen in front. */
    public void restoreFocus() {
        View view = currentFragment != null ? currentFragment.getView() : null;
        if (view != null) {
            view.requestFocus();
        }
    }

    public void onUserInteraction() {
        lastInteractionMillis = SystemClock.elapsedRealtime();
    }

    /** Delivers the key to the activity as if it was pressed. */
    public void simulateKeyEvent(KeyEvent event) {
        if (activity != null) {
            activity.dispatchKeyEvent(event);
        }
    }

    // endregion

    public void setPlaybackActive(boolean active) {
        playbackActive = active;
    }

    public void hideLoading() {
        loading = false;
    }
}
