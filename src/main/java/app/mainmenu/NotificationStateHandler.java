/*
 * Redraws the main menu's tab row at index 0 on each notification state change; the state value is
 * cast but not otherwise used.
 */
package app.mainmenu;

import com.symerex.client.connect.core.notification.NotificationHelper;

public final class NotificationStateHandler implements rx.functions.Action1 {
    public final MainMenuFragment fragment;

    @Override
    public final void call(Object o) {
        MainMenuFragment fragment = this.fragment;
        NotificationHelper.NotificationState notificationState = (NotificationHelper.NotificationState) o;
        fragment.rowsAdapter.notifyArrayItemRangeChanged(0, 1);
    }

    public NotificationStateHandler(MainMenuFragment fragment) {
        this.fragment = fragment;
    }
}
