/*
 * Rx error action that logs a failed vending session refresh at error level under the "Vending
 * Dialog" tag; INSTANCE is one shared instance with no state, passed to the refresh on dialog
 * dismissal.
 */
package app.content.loader;

import app.logging.Logger2;
import com.symerex.client.connect.core.log.event.EventConstants;

import rx.functions.Action1;

public final class VendingRefreshErrorLogger implements Action1<Throwable> {

    public static final VendingRefreshErrorLogger INSTANCE = new VendingRefreshErrorLogger();

    @Override
    public void call(Throwable throwable) {
        Logger2.getInstance().log("Vending Dialog", EventConstants.LogLevel.ERROR,
                "Failed to refresh vending with exception: " + throwable);
    }
}
