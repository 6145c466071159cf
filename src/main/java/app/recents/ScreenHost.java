/*
 * The callbacks BaseActivity implements for refresh requests, screen-view logging and alerts.
 */
package app.recents;

import app.toast.alert.AlertBase;

public interface ScreenHost {
  void onRefreshAction(String selector);

  void logScreenView(String screenName);

  void logScreenView();

  void onAlert(AlertBase alert);
}
