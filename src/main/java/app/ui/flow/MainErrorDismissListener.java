/*
 * When an error alert is dismissed in the main activity, finds the fragment for the current tab
 * and clears its eulaPending flag. Unless that flag was set, it also toggles the activity's
 * suppressNetworkAlert and reselects the current pager page.
 */
package app.ui.flow;

import com.symerex.client.connect.core.ui.alert.ErrorType;
import com.symerex.client.connect.mobile.MainActivity;

import app.mobile.tabs.TabsComponent;
import app.toast.alert.ErrorAlert;
import app.ui.flow.pages.PageRegistry;

public final class MainErrorDismissListener implements ErrorAlert.ErrorDismissListener {

    public final MainActivity activity;

    public MainErrorDismissListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onUserDismissedError(ErrorType errorType) {
        MainActivity activity = this.activity;
        TabsComponent registry = activity.tabsComponent;
        String currentId = activity.currentTag;
        // The index of the current tag in tags is used to pick from fragments, so the two must be
        // kept in the same order.
        BaseAppFragment fragment = (BaseAppFragment) registry.fragments.get(registry.tags.indexOf(currentId));
        if (fragment != null) {
            boolean isEulaPending = fragment.eulaPending;
            // Cleared before the check, so a dismissal caused by the EULA is skipped only once.
            fragment.eulaPending = false;

            //not dismissed due to EULA
            if (!isEulaPending) {
                // Toggled rather than set, so two dismissals in a row restore its earlier value.
                activity.suppressNetworkAlert = !activity.suppressNetworkAlert;
                activity.pager.selectPage(activity.currentPage, true);
            }
        }
    }
}
