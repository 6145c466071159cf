package app.recents;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.CoreActivityDelegate;

import app.content.loader.PermissionHandler;
import app.di.AppComponent;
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
  }

  @Override
  public void onDestroy() {
    // Unregistered before super.onDestroy, matching the registration done after super.onCreate.
    mActivityDelegate.unregisterRefreshReceiver();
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
}
