package app.content.loader;

import app.logging.Logger2;
import com.symerex.client.connect.core.log.event.EventConstants;
import rx.functions.Action0;

public final class VendingRefreshSuccessAction implements Action0 {
    /**
     * One shared stateless instance; a completed vending refresh is only logged.
     */
    public static final VendingRefreshSuccessAction INSTANCE = new VendingRefreshSuccessAction();

    @Override
    public void call() {
        Logger2.getInstance().log("Vending Dialog", EventConstants.LogLevel.DEBUG, "Vending refreshed");
    }
}
