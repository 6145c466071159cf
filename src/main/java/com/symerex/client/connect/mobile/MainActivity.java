/*
 * Hosts the tabbed main screen: a pager of tab fragments, a side drawer, and the links between tab
 * changes, sign-out, exiting with the back key and the Logger2 analytics. onCreate wires the view
 * model's dialog events and a sign-in listener before the base class runs its own create steps.
 * onStart builds or resets a SessionController and then either subscribes it to settings updates
 * or hands it the current login status. onStart also reloads the added tabs after a background
 * stay of five minutes or more, measured from onPause. onPageSelected sets the EPG manager to
 * active or inactive, resets the tracked content and referrer data and logs a screen view, while
 * sign-out restarts the startup sequence in MainShellActivity and finishes this activity.
 */
package com.symerex.client.connect.mobile;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.view.GravityCompat;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.tabs.TabLayout;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.epg.EpgDmaManager;
import com.symerex.client.connect.core.log.event.EventConstants;
import com.symerex.client.connect.core.log.event.payload.ContentInfo;
import com.symerex.client.connect.core.log.event.screen.ViewedScreenEvent;
import com.symerex.client.connect.core.login.LoginController;
import com.symerex.client.connect.core.login.LoginListener;
import com.symerex.client.connect.core.login.LoginStatus;
import com.symerex.client.connect.core.login.ProfileManager;
import com.symerex.client.connect.core.ui.CustomSwipeViewPager;
import com.symerex.client.connect.core.ui.ToastHelper;
import com.symerex.client.connect.core.ui.alert.ErrorType;
import com.symerex.client.connect.mobile.epg.LiveFragment;
import com.symerex.client.connect.mobile.home.RecyclerTabFragment;
import com.symerex.client.connect.mobile.movies.MoviesFragment;
import com.symerex.client.connect.mobile.shows.ShowsFragment;
import com.symerex.client.util.NetworkUtil;
import com.ncc.tv.platform.R;

import app.core.avatar.AvatarUtils;
import app.content.loader.PreferenceStore;
import app.content.loader.dictionary.Dictionary;
import app.di.AppComponent;
import app.logging.Logger2;
import app.toast.alert.ErrorAlert;
import app.core.viewmodel.MainViewModel;
import app.recents.BaseActivity;
import app.ui.flow.BaseAppFragment;
import app.ui.flow.ClearTimeoutRunnable;
import app.mobile.DialogObserver;
import app.mobile.DrawerToggle;
import app.mobile.ForegroundTracker;
import app.ui.flow.MainErrorDismissListener;
import app.mobile.session.DictionaryUpdateAction;
import app.mobile.session.SessionController;
import app.mobile.tabs.TabsComponent;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

import support.lifecycle.ViewModels;

public class MainActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

        public static final String TAG = MainActivity.class.getSimpleName();

        // Set by the first back press; a second press while the exit toast is shown leaves the activity.
        public boolean backPressedOnce;
        /**
         * Built on the first onStart and reused on later starts, where it is reset. It stays null
         * if onStart never ran, which is why onDestroy checks it.
         */
        public SessionController sessionManager;

        /**
         * Wall-clock milliseconds of the last onPause. onStart compares it with the current time
         * for the five-minute reload test and zeroes it once that test is done.
         */
        public long lastPauseTime;
        // 39325 marks that the activity has been paused
        public int pauseMarker;
        /**
         * A ForegroundTracker that setupDrawer registers with the application. It is kept in a
         * field so that onDestroy can unregister the same object.
         */
        public Application.ActivityLifecycleCallbacks lifecycleCallbacks;
        /**
         * Copied from pager.getCurrentItem() in onPageSelected and kept apart from the base
         * class's currentItem.
         */
        public int currentPage;
        public MainViewModel viewModel;
        /**
         * This field and the next one are read from AppManager.appComponent when the activity is
         * constructed, so the app component must already exist at that point.
         */
        public final LoginController loginController = ((AppComponent.RestComponent) AppManager.appComponent).getLoginController();
        public final EpgDmaManager epgDmaManager = ((AppComponent.RestComponent) AppManager.appComponent).getEpgDmaManager();
        /**
         * Registered in onCreate and unregistered in onDestroy. Only the sign-out callback does
         * any work.
         */
        public final LoginListener loginListener = new LoginListener() {
                @Override
                public void onLoggedIn() {
                }

                @Override
                public void onLoggedOut() {
                        // once only: the sequence run again from the startup activity reports the signed-out state too
                        if (isFinishing()) {
                                return;
                        }
                        // signed out: the startup activity runs the startup sequence again from its start (it asks for the sign-in)
                        AppManager.appLifecycle.getStartupSequence().reset();
                        // The app lifecycle is set to BACKGROUND before the shell activity starts
                        // and this one finishes.
                        AppManager.appLifecycle.visibilityState = com.symerex.client.connect.core.lifecycle.AppLifecycle.State.BACKGROUND;
                        // MainShellActivity is started and this activity is finished, so the main
                        // screen does not stay behind it in the back stack.
                        Intent intent = new Intent(getApplicationContext(), MainShellActivity.class);
                        startActivity(intent);
                        finish();
                }
        };
        /**
         * Holds the toast from the first back press. The second press cancels
         * ToastHelper.currentToast rather than this field.
         */
        public Toast exitToast;

        @Override
        public int getLayoutResId() {
                return R.layout.activity_main;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
                // The stored EPG preferences are cleared on every create, before any other step.
                PreferenceStore.getInstance().clearEpgPrefs();
                // The view model, the dialog observer and the login listener are all set up before
                // super.onCreate, so they are in place before the base class runs its own create
                // steps.
                viewModel = ViewModels.of(this).get(MainViewModel.class);
                viewModel.dialogEvents.observe(this, new DialogObserver(this));
                loginController.registerListener(loginListener);
                super.onCreate(savedInstanceState);
        }

        @Override
        public void onDestroy() {
                Logger2.getInstance().log(TAG, EventConstants.LogLevel.DEBUG, "onDestroy", new Object[0]);
                if (sessionManager != null) {
                        sessionManager.reset();
                }
                // Drop the view references
                contentView = null;
                pager = null;
                tabLayout = null;
                // The static fragment instances are cleared so that they do not hold on to this
                // activity's fragments after it is destroyed.
                MoviesFragment.instance = null;
                ShowsFragment.instance = null;
                // Pairs with the registration in setupDrawer, and the login listener below pairs
                // with onCreate.
                getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
                loginController.unregisterListener(loginListener);
                super.onDestroy();
        }

        @Override
        public void onNewIntent(Intent intent) {
                super.onNewIntent(intent);
                Bundle extras = intent.getExtras();
                // The "goto_featured" extra jumps to page 0 and keeps currentItem in step with the
                // pager. Any other intent goes to handleIntent.
                if (extras != null && extras.containsKey("goto_featured")) {
                        pager.setCurrentItem(0);
                        currentItem = 0;
                } else {
                        handleIntent(intent);
                }

                // Call setIntent() to ensure getIntent() returns the latest intent.
                setIntent(intent);
        }

        /**
         * Callback when the currently selected page changes
         */
        @Override
        public void onPageSelected(int pos) {
                // The old tag is read before currentTag changes, so the log line can show both the
                // new tab and the previous one.
                final String oldTag = getCurrentFragmentTag();
                // The pager position is mapped to a tab index by taking it modulo the tab count.
                // For example, with 5 tabs, position 7 gives tab 2.
                int newPage = pos % tabsComponent.getCount();
                currentTag = (String) tabsComponent.tags.get(newPage);
                currentItem = pos;
                // This is null when no landscape grid fragment is attached under that tag.
                LiveFragment landscapePlot = (LiveFragment) getSupportFragmentManager().findFragmentByTag("LANDSCAPE_GRID_VIEW_TAG");
                final String newTag = getCurrentFragmentTag();
                Logger2.getInstance().log(TAG, EventConstants.LogLevel.DEBUG, "Tab selected: {} Previous tab: {}",
                                new Object[]{newTag, oldTag});

                // On the live tab, prepareLiveTab runs before the EPG state becomes Active. Every
                // other tab sets Inactive, so each selection leaves exactly one of the two states.
                if ("com.symerex.client.connect.mobile.epg.LiveContainerFragment".equals(currentTag)) {
                        // Change state to active only if the selected page is the EPG tab.
                        prepareLiveTab();
                        epgDmaManager.setEpgState(EpgDmaManager.EpgState.Active);
                } else {
                        epgDmaManager.setEpgState(EpgDmaManager.EpgState.Inactive);
                }
                // clear the content of the landscape grid
                if (landscapePlot != null && landscapePlot.getUserVisibleHint()) {
                        if (landscapePlot.contentAdapter != null && landscapePlot.contentAdapter.size() > 0){
                                landscapePlot.contentAdapter.removeRange(0, landscapePlot.contentAdapter.size());
                        }
                }

                this.currentPage = pager.getCurrentItem();

                // Reset Content data for next tab selection
                Logger2.getInstance().contentTracker.updateContentData(null);
                // Reset referrer category and referrer source
                Logger2.getInstance().referrerInfo.ReferrerCategory = ContentInfo.ReferrerCategoryType.IN_APP.mValue;
                // The referrer title is the title of the newly selected tab, found with the same
                // modulo mapping as above.
                Logger2.getInstance().referrerInfo.ReferrerSourceTitle = tabsComponent.getTabData(pos % tabsComponent.getCount()).title;

                //Logging Screen View
                logScreenView(getScreenName());

                // Check the connectivity state before showing alert as the page is changed
                if (!suppressNetworkAlert && !NetworkUtil.isConnected(getApplicationContext())) {
                        new ErrorAlert.Builder(ErrorType.NETWORK_ERROR).show();
                }
                suppressNetworkAlert = false;
        }

        @Override
        public void setupDrawer() {
                drawerRequested = true;
                drawerEnabled = true;

                setupActionBar();

                if (drawerEnabled) {
                        // The drawer gets its scrim color from resources, the menu layout is given
                        // the drawer layout, and the DrawerToggle is added as a drawer listener.
                        drawerLayout = findViewById(R.id.menu_drawer);
                        drawerLayout.setScrimColor(getResources().getColor(R.color.side_menu_scrim_color));

                        menuLayout = findViewById(R.id.menu);
                        menuLayout.setDrawerLayout(drawerLayout);

                        drawerToggle = new DrawerToggle(this, this, drawerLayout, R.string.drawer_open, R.string.drawer_close);
                        drawerLayout.addDrawerListener((DrawerToggle) drawerToggle);
                }

                // This is registered on every setupDrawer call. onDestroy removes only the object
                // held in lifecycleCallbacks.
                lifecycleCallbacks = new ForegroundTracker(this);
                getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
        }

        @Override
        public void setupActionBar() {
                super.setupActionBar();
                ActionBar actionBar = getSupportActionBar();
                // Both calls are skipped when the activity has no support action bar.
                if (actionBar != null) {
                        actionBar.setDisplayHomeAsUpEnabled(true);
                        actionBar.setHomeButtonEnabled(true);
                }
        }

        @Override
        public void onPause() {
                super.onPause();

                // Together with the marker set on the next line, this is what onStart reads to
                // decide on the reload.
                lastPauseTime = System.currentTimeMillis();
                pauseMarker = 39325;
        }

        @Override
        public void onStart() {
                super.onStart();

                long now = System.currentTimeMillis();
                // if having gone to background for more than 5 mins, reload every added tab
                if (pauseMarker == 39325 && (now - lastPauseTime >= 5 * 60 * 1000)) {
                        if (tabsComponent != null) {
                                for (BaseAppFragment fragment : tabsComponent.getFragments()) {
                                        if (fragment.isAdded()) {
                                                fragment.onScreenShown();
                                        }
                                }
                        }
                }

                // The first start builds the controller from the app component's profile manager
                // and login controller; later starts reset the existing one.
                if (sessionManager == null) {
                        sessionManager = new SessionController(this,
                                        ((AppComponent.RestComponent) AppManager.appComponent).getProfileManager(),
                                        ((AppComponent.RestComponent) AppManager.appComponent).getLoginController());
                } else {
                        sessionManager.reset();
                }
                SessionController session = sessionManager;
                session.reset();
                // The session's own login listener is registered again on every start, after the
                // reset.
                session.loginController.registerListener(session.loginListener);
                Intent intent = session.activity.getIntent();
                // This is true only when the intent's extras carry starting_for_new_session set to
                // true. A missing intent, or an intent with no extras, counts as false.
                boolean newSession = intent != null && intent.getExtras() != null
                                && intent.getExtras().getBoolean("starting_for_new_session", false);
                // On an ordinary start with no profile choice pending, any earlier subscription is
                // dropped first. That way only one DictionaryUpdateAction receives settings
                // updates, and it receives them on the main thread.
                if (!newSession && !session.profileManager.isProfileSelectionNeeded()) {
                        Subscription subscription = session.subscription;
                        if (subscription != null) {
                                subscription.unsubscribe();
                        }
                        session.subscription = ((AppComponent.RestComponent) AppManager.appComponent).getSettingsStore()
                                        .updates.observe().observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new DictionaryUpdateAction(session));
                } else {
                        // For a new session, or when a profile choice is needed, the profile is
                        // marked as not selected. The extra is then removed so that a later start
                        // with the same intent takes the ordinary path, and the session listener
                        // is called directly with the current login status.
                        session.profileManager.setProfileSelected(false);
                        Intent sessionIntent = session.activity.getIntent();
                        if (sessionIntent != null) {
                                sessionIntent.removeExtra("starting_for_new_session");
                        }
                        if (session.loginController.getLoginStatus() == LoginStatus.LoggedIn) {
                                session.loginListener.onLoggedIn();
                        } else {
                                session.loginListener.onLoggedOut();
                        }
                }

                lastPauseTime = 0;
        }

        @Override
        public void refreshUI(String start) {
                // Each tab fragment is given the new title string, and then the DVR tab's custom
                // view is redrawn.
                if (tabsComponent != null) {
                        for (BaseAppFragment fragment : tabsComponent.getFragments()) {
                                fragment.onTitleChanged(start);
                        }
                        Dictionary dictionary = ((AppComponent.RestComponent) AppManager.appComponent).getSettingsStore();
                        ProfileManager profileManager = ((AppComponent.RestComponent) AppManager.appComponent).getProfileManager();
                        // Show the active profile's avatar or the tab icon on the DVR tab
                        if (pager != null && tabLayout != null) {
                                int tabCount = tabLayout.getTabCount();
                                for (int i = 0; i < tabCount; i++) {
                                        TabLayout.Tab tab = tabLayout.getTabAt(i);
                                        View tabView = tab != null ? tab.getCustomView() : null;
                                        // Only tabs whose custom view has the id dvr_tab are
                                        // touched; tabs with no custom view are passed over.
                                        if (tabView != null && R.id.dvr_tab == tabView.getId()) {
                                                TabsComponent.TabData tabData = tabsComponent.getTabData(i);
                                                TextView textView = (TextView) tabView.findViewById(android.R.id.text1);
                                                // An icon is shown only when the tab data asks for
                                                // one and gives a positive resource id. In that case
                                                // the text label is hidden and the icon is tinted
                                                // with the tab text colors.
                                                if (tabData.showIcon && tabData.iconResId > 0) {
                                                        SimpleDraweeView iconView = (SimpleDraweeView) tabView.findViewById(R.id.tab_icon);
                                                        // A tab whose data id is dvr_tab shows the active
                                                        // profile's avatar, with default_avatar as the
                                                        // placeholder. Any other tab shows its iconResId.
                                                        if (tabData.id == R.id.dvr_tab) {
                                                                iconView.getHierarchy().setPlaceholderImage(R.drawable.default_avatar);
                                                                AvatarUtils.loadProfileAvatar(profileManager.getActiveProfile(), iconView, true, null);
                                                        } else {
                                                                iconView.setImageResource(tabData.iconResId);
                                                        }
                                                        iconView.setVisibility(View.VISIBLE);
                                                        textView.setVisibility(View.GONE);
                                                        iconView.setImageTintList(tabLayout.getTabTextColors());
                                                }
                                        }
                                }
                        }
                }
        }

        @Override
        public void onResume() {
                // Clear the tracked content data when resuming on one of these screens
                if ("com.symerex.client.connect.mobile.epg.LiveContainerFragment".equals(currentTag) ||
                        "com.symerex.client.connect.mobile.tablet.FeaturedFragment".equals(currentTag) ||
                        "com.symerex.client.connect.mobile.shows.ShowsFragment".equals(currentTag) ||
                        "com.symerex.client.connect.mobile.movies.MoviesFragment".equals(currentTag) ||
                        "com.symerex.client.connect.mobile.recordings.screens.ManageRecordingsContainerFragment".equals(currentTag)) {
                        Logger2.getInstance().contentTracker.updateContentData(null);
                }

                super.onResume();

                Logger2.getInstance().log(TAG, EventConstants.LogLevel.DEBUG, "MainActivity: onResume(). {}",
                                new Object[]{this.toString()});

                // A back press made before the pause no longer counts toward exiting.
                backPressedOnce = false;

                // prepareLiveTab must return true for the forced refresh to happen. The live
                // fragment is found at the index of the live path in the fragments list.
                if ("com.symerex.client.connect.mobile.epg.LiveContainerFragment".equals(currentTag) && prepareLiveTab()) {
                        // force a refresh of the live tab
                        BaseAppFragment fragment = (BaseAppFragment) tabsComponent.fragments
                                        .get(tabsComponent.indexOfPath(getString(R.string.path_live)));
                        if (fragment != null) {
                                fragment.onScreenShown();
                        }
                }
        }

        @Override
        public String toString() {
                // Gives the current item and tag, as written to the log in onResume.
                return new StringBuilder("Values=[mCurrentItem=").append(currentItem)
                                .append(", mCurrentFragmentTag=").append(getCurrentFragmentTag()).append("]").toString();
        }

    @Override
        public String getScreenName() {
                // The fragment is found at the index of currentTag in tags. It returns an empty
                // string when there are no tabs, and the class's simple name when that slot is
                // null.
                if (tabsComponent != null && !tabsComponent.getFragments().isEmpty()) {
                        BaseAppFragment fragment = (BaseAppFragment) tabsComponent.fragments
                                        .get(tabsComponent.tags.indexOf(currentTag));
                        return fragment != null ? fragment.getScreenName() : getClass().getSimpleName();
                }
                return "";
        }

        /**
         * Closes the drawer when it is open. Otherwise the first press shows an exit toast
         * and a second press while it is shown leaves the activity.
         */
        @Override
        public void onBackPressed() {
                if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
                        drawerLayout.closeDrawer(GravityCompat.START);
                } else {
                        if (!backPressedOnce) {
                                backPressedOnce = true;
                                // The first press shows the exit hint and posts a
                                // ClearTimeoutRunnable to run 3000 ms later. A second press before
                                // then reaches super.onBackPressed.
                                exitToast = ToastHelper.showShortToast(getApplicationContext(), Dictionary.getInstance().getString(R.string.exit_with_back_key));
                                new Handler().postDelayed(new ClearTimeoutRunnable(this), 3000L);
                        } else {
                                // The current toast is cancelled so that the exit hint does not
                                // stay on screen after the activity is left.
                                Toast currentToast = ToastHelper.currentToast;
                                if (currentToast != null) {
                                        currentToast.cancel();
                                }
                                super.onBackPressed();
                        }
                }
        }

        @Override
        public String getHomePath() {
                return getString(R.string.path_home);
        }

        @Override
        public void findViews() {
                // The pager and tab layout found here are used by onPageSelected and refreshUI,
                // and onDestroy sets both to null.
                pager = (CustomSwipeViewPager) findViewById(R.id.landing_pager);
                tabLayout = (TabLayout) findViewById(R.id.tabs);
        }

        @Override
        public ViewPager.OnPageChangeListener getOnPageChangeListener() {
                // The activity acts as its own page listener, which is how onPageSelected receives
                // tab changes.
                return this;
        }

        @Override
        public boolean isDrawerEnabled() {
                return false;
        }

        /**
         * Only page selection matters here, so both scroll callbacks do nothing.
         */
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @SuppressLint("NewApi")
        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public ErrorAlert.ErrorDismissListener getOnErrorListener() {
                // A new MainErrorDismissListener is created on each call.
                return new MainErrorDismissListener(this);
        }

        /** Posts the screen view to the analytics events. */
        @Override
        public void logScreenView(String screenName) {
                // Called from onPageSelected with the screen name of the newly selected tab.
                Logger2.getInstance().eventTracker.screenViews.onNext(new ViewedScreenEvent(screenName));
        }
    }
