package app.recents;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ncc.tv.platform.R;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.CoreActivityDelegate;
import com.symerex.client.connect.core.epg.EpgDmaManager;
import com.symerex.client.connect.core.ui.CustomSwipeViewPager;

import java.util.List;

import app.content.loader.PermissionHandler;
import app.di.AppComponent;
import app.mobile.MenuLayout;
import app.mobile.tabs.TabsComponent;
import app.toast.alert.AlertBase;
import app.toast.alert.AlertQueue;
import app.toast.alert.ErrorAlert;

import rx.Subscriber;
import rx.Subscription;

public abstract class BaseActivity extends androidx.appcompat.app.AppCompatActivity implements ScreenHost {
  public static final String TAG = BaseActivity.class.getSimpleName();
  public Handler mHandler;
  public boolean mDisableAutomaticScreenLogging = false;
  private CoreActivityDelegate mActivityDelegate;
  private Subscription mSubscription;
  private Subscription mLanguageChangedObservable;

  public String screenName = "";

  // A screen with a layout of its own (getLayoutResId): its views, its tabs and its side menu.
  public View contentView;
  public CustomSwipeViewPager pager;
  public TabLayout tabLayout;
  public TabsComponent tabsComponent;
  /** The pager's selected position, and the tag of the tab shown there. */
  public int currentItem;
  public String currentTag;
  /** Skips the network alert on the next page change. */
  public boolean suppressNetworkAlert;
  /** Set by a screen whose setupDrawer gives it a side menu, and while that menu is in use. */
  public boolean drawerRequested;
  public boolean drawerEnabled;
  public DrawerLayout drawerLayout;
  public MenuLayout menuLayout;
  public ActionBarDrawerToggle drawerToggle;

  public String getScreenName() {
    // An empty name falls back to the class's simple name. setScreenName must not be given null,
    // because isEmpty is called on it.
    return screenName.isEmpty() ? this.getClass().getSimpleName() : screenName;
  }

  public void setScreenName(String screenName) {
    this.screenName = screenName;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The lifecycle methods below all use the delegate, so it must exist before the receiver is
    // registered.
    mActivityDelegate = new CoreActivityDelegate(this);
    mHandler = new Handler(getMainLooper());
    mActivityDelegate.registerRefreshReceiver();
    // Screens without a layout here (TV, filters, secondary screens) set their content themselves.
    if (getLayoutResId() != 0) {
      setupLayout(savedInstanceState);
    }
  }

  /**
   * Shows the screen's layout: the tabs in its pager, its side menu, and (on a fresh start) the
   * tab the opening deep link asks for.
   */
  private void setupLayout(Bundle savedInstanceState) {
    contentView = getLayoutInflater().inflate(getLayoutResId(), null);
    setContentView(contentView);
    findViews();
    if (pager != null) {
      tabsComponent = new TabsComponent(this);
      tabsComponent.attach(pager, tabLayout);
      currentItem = pager.getCurrentItem();
      currentTag = tabsComponent.tags.get(currentItem);
      ViewPager.OnPageChangeListener listener = getOnPageChangeListener();
      if (listener != null) {
        pager.addOnPageChangeListener(listener);
      }
    }
    setupDrawer();
    if (drawerLayout != null) {
      drawerLayout.setDrawerLockMode(isDrawerEnabled()
          ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
      if (menuLayout != null && tabsComponent != null) {
        menuLayout.showTabs(tabsComponent, pager);
      }
    }
    // a screen that startup sent to the splash (AppLifecycle) leaves its link to the one the splash opens
    if (savedInstanceState == null && !isFinishing()) {
      handleIntent(getIntent());
    }
  }

  @Override
  public void onDestroy() {
    // Unregistered before super.onDestroy, matching the registration done after super.onCreate.
    mActivityDelegate.unregisterRefreshReceiver();
    unsubscribeToDictionaryLanguageChangedObservable();
    unSubscribeToStartupSequence();
    AlertBase.resetDialog();
    super.onDestroy();
  }

  @Override
  public void onPause() {
    super.onPause();
    CoreActivityDelegate activityDelegate = mActivityDelegate;
    Subscriber<AlertBase> alertSubscriber = activityDelegate.alertSubscriber;
    if (alertSubscriber != null) {
      alertSubscriber.unsubscribe();
    }
    // Cleared even when already null, so no alert subscriber is left between a pause and the next
    // resume.
    activityDelegate.alertSubscriber = null;
  }

  @Override
  public void onResume() {
    super.onResume();
    mActivityDelegate.subscribeToEvents();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    mActivityDelegate.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public final void onRefreshAction(String selector) {
    refreshUI(selector);
  }

  @Override
  public void logScreenView() {
    // Turns off only this automatic path; calling logScreenView(String) directly still logs.
    if (mDisableAutomaticScreenLogging) {
      return;
    }
    logScreenView(getScreenName());
  }

  public void unsubscribeToDictionaryLanguageChangedObservable() {
    if (mLanguageChangedObservable != null) {
      mLanguageChangedObservable.unsubscribe();
      mLanguageChangedObservable = null;
    }
  }

  /**
   * As this activity is starting, subscribe to the startup sequence
   *
   * @param startupSequence notified once the startup sequence completes
   */
  public void subscribeToStartupSequence(final StartupCallback startupSequence) {
    // The completion and error actions both end by calling unSubscribeToStartupSequence, so the
    // subscription is dropped after either outcome.
    mSubscription = AppManager.getStartupObservable()
        .subscribe(
            new StartupUnsubscribeAction(this, startupSequence),
            new StartupErrorAction(this));
  }

  /**
   * Unsubscribe from the startup sequence
   */
  public void unSubscribeToStartupSequence() {
    // The null check makes repeated calls harmless.
    if (mSubscription != null) {
      mSubscription.unsubscribe();
      mSubscription = null;
    }
  }

  public void subscribeToDictionaryLanguageChangedObservable() {
    // When isSupported is true, no language listener is registered.
    if (AppManager.isSupported()) {
      return;
    }
    // Any earlier listener is dropped first, so repeated calls keep at most one subscription.
    unsubscribeToDictionaryLanguageChangedObservable();
    mLanguageChangedObservable =
        ((AppComponent.RestComponent) AppManager.components)
            .getSettingsStore()
            .languageSettings
            .languageChanged
            .subscribe(new LanguageChangeAction(this));
  }

  @Override
  public void onRequestPermissionsResult(
      int requestCode, String permissions[], int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    PermissionHandler.getInstance().handleRequestResult(requestCode, permissions, grantResults, this);
  }

  @Override
  public abstract void logScreenView(String screenName);

  public abstract void refreshUI(String selector);

  @Override
  public void onAlert(final AlertBase alert) {
    // Error alerts receive the subclass's dismiss listener; all other alerts are shown without
    // one.
    if (alert instanceof ErrorAlert) {
      AlertQueue.getInstance();
      ((ErrorAlert) alert).showErrorOnActivity(this, getOnErrorListener());
    } else {
      AlertQueue.getInstance();
      alert.showOnActivity(this);
    }
  }

  public abstract ErrorAlert.ErrorDismissListener getOnErrorListener();

  /** The layout the base shows for the screen, 0 when the screen sets its content itself. */
  public int getLayoutResId() {
    return 0;
  }

  /** Finds the layout's views the base works with: the pager and its tab layout. */
  public void findViews() {
  }

  /** Told of the pager's page changes, null for none. */
  public ViewPager.OnPageChangeListener getOnPageChangeListener() {
    return null;
  }

  /** Sets up the screen's side menu; a screen without one sets up its action bar only. */
  public void setupDrawer() {
    setupActionBar();
  }

  /** The action bar shows the screen's title; with tabs under it, no shadow between the two. */
  public void setupActionBar() {
    ActionBar actionBar = getSupportActionBar();
    if (actionBar == null) {
      return;
    }
    actionBar.setDisplayShowTitleEnabled(true);
    if (tabLayout != null) {
      actionBar.setElevation(0f);
    }
  }

  /**
   * Whether the side menu also opens by a swipe from the screen's edge. A screen whose content
   * swipes sideways answers false: its menu opens from the action bar's button only.
   */
  public boolean isDrawerEnabled() {
    return drawerRequested && drawerEnabled;
  }

  /** The deep-link path of the screen's home tab, null when it has none. */
  public String getHomePath() {
    return null;
  }

  public String getCurrentFragmentTag() {
    return currentTag;
  }

  /**
   * Shows the tab a deep link opens (its first path segment, e.g. tvplatform://host/live); a link
   * to no tab opens the home tab. An intent without a link changes nothing.
   */
  public void handleIntent(Intent intent) {
    if (intent == null || intent.getData() == null || tabsComponent == null || pager == null) {
      return;
    }
    List<String> segments = intent.getData().getPathSegments();
    String path = segments.isEmpty() ? getHomePath() : "/" + segments.get(0);
    int index = tabsComponent.indexOfPath(path);
    if (index < 0) {
      index = tabsComponent.indexOfPath(getHomePath());
    }
    if (index >= 0) {
      pager.setCurrentItem(index);
    }
    com.symerex.client.connect.mobile.playback.MobilePlaybackFragment.playLink(this, intent.getData());
  }

  /**
   * Readies the live tab to be shown: checks whether the user moved in or out of home since the
   * guide last looked, which changes its line-up. True when the live tab is up and must reload.
   */
  public boolean prepareLiveTab() {
    if (tabsComponent == null) {
      return false;
    }
    int index = tabsComponent.indexOfPath(getString(R.string.path_live));
    if (index < 0 || !tabsComponent.fragments.get(index).isAdded()) {
      return false;
    }
    EpgDmaManager dmaManager = AppManager.dependencies.getEpgDmaManager();
    EpgDmaManager.EpgDmaSwitch before = dmaManager.getDmaSwitch();
    dmaManager.update();
    return dmaManager.getDmaSwitch() != before;
  }

  @Override
  protected void onPostCreate(Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);
    // The drawer button shows whether the side menu is open.
    if (drawerToggle != null) {
      drawerToggle.syncState();
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    if (drawerToggle != null) {
      drawerToggle.onConfigurationChanged(newConfig);
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The action bar's button opens and closes the side menu, also where no swipe opens it.
    if (item.getItemId() == android.R.id.home && drawerEnabled && drawerLayout != null) {
      if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
        drawerLayout.closeDrawer(GravityCompat.START);
      } else {
        drawerLayout.openDrawer(GravityCompat.START);
      }
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    // The tab's actions hide while the side menu is open; opening or closing it rebuilds the menu.
    if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
      for (int i = 0; i < menu.size(); i++) {
        menu.getItem(i).setVisible(false);
      }
    }
    return super.onPrepareOptionsMenu(menu);
  }
}
