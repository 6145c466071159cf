/*
 * Handles a failed recents load by clearing the recently watched row from the main menu and
 * logging the error message.
 */
package app.mainmenu;

import com.symerex.client.connect.core.log.event.EventConstants;

import app.logging.Logger2;

public final class RecentsErrorHandler implements rx.functions.Action1 {
    public final MainMenuFragment fragment;

    @Override
    public final void call(Object foo) {
        MainMenuFragment fragment = this.fragment;
        Throwable th = (Throwable) foo;
        fragment.clearRecents();
        Logger2.getInstance().log(MainMenuFragment.TAG, EventConstants.LogLevel.ERROR, "Error while fetching recently watched content {}", th.getMessage());
    }

    public RecentsErrorHandler(MainMenuFragment fragment) {
        this.fragment = fragment;
    }
}
