/*
 * Navigation host for TvMainActivity's screens, built on AppNavigator. The activity hands it the
 * container id, and most of its NavHost, FragmentHost and PlaybackStateListener callbacks forward
 * to inherited helpers such as navigateTo, navigateBack, resetNavigation, hideOverlay and
 * restoreFocus. Back-stack decisions read the activity's support FragmentManager directly. Loading
 * state is kept in the inherited loading flag and shown on the activity's loading view through
 * setLoadingVisible. The host is also its own PlaybackSession, and it is passed as both arguments
 * of the channel-change helper.
 */
package com.symerex.client.connect.tv;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.flow.FlowAction;

import app.AppNavigator;
import app.FragmentHost;
import app.NavHost;
import app.PlaybackStateListener;
import app.analytics.Analytics;
import app.mainmenu.BaseModuleFragment;
import app.mainmenu.MainMenuFragment;
import app.mainmenu.PlaybackSession;

/**
 * The TV host the screens of TvMainActivity are given: it moves between them (the main menu is
 * the first screen, the others go on the back stack), shows the loading indicator and reports the
 * screen in front.
 */
public class TvNavHost extends AppNavigator implements NavHost, PlaybackStateListener, FragmentHost {
    public static final String MAIN_MENU_TAG = "MainMenuFragment";

    /**
     * Kept with the TvMainActivity type, beside the inherited activity, so the loading calls can
     * reach setLoadingVisible.
     */
    public final TvMainActivity tvActivity;
    /** Channel up/down on the TV player. */
    public final app.client.tv.playback.ChannelChangeHelper channelChange = new app.client.tv.playback.ChannelChangeHelper(this, this);

    /**
     * containerId is the container that showMainMenu and popBackStackTo inspect with
     * findFragmentById.
     */
    public TvNavHost(TvMainActivity activity, int containerId) {
        super(activity);
        this.tvActivity = activity;
        this.containerId = containerId;
    }

    @Override
    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    @Override
    public FragmentManager getNavigationFragmentManager() {
        return activity.getSupportFragmentManager();
    }

    @Override
    public void replaceFragment(Fragment fragment, boolean addToBackStack) {
        navigateTo(fragment, addToBackStack);
    }

    @Override
    public void replaceTopFragment(Fragment fragment) {
        FragmentManager manager = getNavigationFragmentManager();
        // Popping first decides where the new screen goes. With 2 entries, one is popped and the
        // fragment is pushed on the remaining 1. With 1 entry, the pop empties the stack and the
        // fragment becomes the root with no back-stack entry. With none, nothing is popped.
        if (manager.getBackStackEntryCount() > 0) {
            manager.popBackStackImmediate();
        }
        navigateTo(fragment, manager.getBackStackEntryCount() > 0);
    }

    @Override
    public BaseModuleFragment createFragmentFor(ContentData content, FlowAction flowAction) {
        // A null flow action gives a null bundle instead of failing.
        return createFragment(content, flowAction != null ? flowAction.toBundle() : null);
    }

    @Override
    public void prepareForNavigation(boolean closeOverlays) {
        if (closeOverlays) {
            hideOverlay();
        }
        // Loading is hidden on every navigation, but overlays only when asked.
        hideLoading();
    }

    @Override
    public void onNavigationComplete() {
        restoreFocus();
    }

    @Override
    public void hideFragments() {
        hideOverlay();
    }

    /**
     * Back to the first screen, the main menu; it is created when there is none yet.
     */
    @Override
    public void showMainMenu() {
        resetNavigation();
        FragmentManager manager = getNavigationFragmentManager();
        // A main menu already in the container is reused and only currentFragment is pointed at
        // it, so no second copy is stacked.
        Fragment front = manager.findFragmentById(containerId);
        if (front instanceof MainMenuFragment) {
            currentFragment = (MainMenuFragment) front;
            return;
        }
        MainMenuFragment menu = new MainMenuFragment();
        navigateTo(menu, false);
        // Runs the transaction at once, so the menu is in the container before the caller goes on;
        // onStartupComplete, for example, applies a deep link right after.
        manager.executePendingTransactions();
    }

    @Override
    public void onMenuShown() {
        onScreenChanged("Main Navigation");
    }

    /**
     * Back: the screen before, or the main menu; from the main menu the app closes.
     */
    @Override
    public void goBack() {
        FragmentManager manager = getNavigationFragmentManager();
        // Order matters: back-stack entries are popped first. Only on an empty stack does a
        // non-menu root go to the menu, and Back on the menu root finishes the activity.
        if (manager.getBackStackEntryCount() > 0) {
            navigateBack(false);
        } else if (!(currentFragment instanceof MainMenuFragment)) {
            showMainMenu();
        } else {
            activity.finish();
        }
    }

    @Override
    public void popBackStackTo(Class<?> fragmentClass) {
        FragmentManager manager = getNavigationFragmentManager();
        // Stops when the wanted class is in front or the stack is empty; if the stack empties
        // first, whatever root remains stays in front.
        while (manager.getBackStackEntryCount() > 0 && !fragmentClass.isInstance(manager.findFragmentById(containerId))) {
            navigateBack(false);
        }
    }

    @Override
    public void resetBackStack() {
        resetNavigation();
    }

    @Override
    public void onScreenChanged(String screenName) {
        Analytics.trackScreen(screenName);
    }

    @Override
    public void setScreenTitle(String title) {
        // A null title keeps the current title.
        if (title != null) {
            activity.setTitle(title);
        }
    }

    @Override
    public void showLoading() {
        // The flag is set before the view changes; showProgress and hideProgress reuse these two
        // methods.
        loading = true;
        tvActivity.setLoadingVisible(true);
    }

    @Override
    public void hideLoading() {
        loading = false;
        tvActivity.setLoadingVisible(false);
    }

    @Override
    public void showProgress() {
        showLoading();
    }

    @Override
    public void hideProgress() {
        hideLoading();
    }

    @Override
    public PlaybackSession getPlayback() {
        return this;
    }

    @Override
    public boolean isLive() {
        // False while no content is current.
        return currentContent != null && currentContent.isLive();
    }
}
