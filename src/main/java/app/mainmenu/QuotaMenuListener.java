/*
 * Redraws the main menu's tab row when a recording quota event reports a new quota type, and logs
 * that type.
 */
package app.mainmenu;

import com.symerex.client.connect.core.log.event.EventConstants;

import app.logging.Logger2;
import recording.series.QuotaEvent;

import java.util.Objects;

public final class QuotaMenuListener implements rx.functions.Action1 {
    public final MainMenuFragment fragment;

    @Override
    public final void call(Object foo) {
        MainMenuFragment fragment = this.fragment;
        QuotaEvent quotaEvent = (QuotaEvent) foo;
        Objects.requireNonNull(fragment);
        // An event whose current and previous types are equal causes no redraw.
        if (quotaEvent.currentType == quotaEvent.previousType) {
            return;
        }
        Logger2.getInstance().log(MainMenuFragment.TAG, EventConstants.LogLevel.DEBUG, "Update menu with quota type: " + quotaEvent.currentType, new Object[0]);
        fragment.rowsAdapter.notifyArrayItemRangeChanged(0, 1);
    }

    public QuotaMenuListener(MainMenuFragment fragment) {
        this.fragment = fragment;
    }
}
