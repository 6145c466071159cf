/*
 * Error callback for the profile update in EulaAcceptListener. It logs a warning with the server's
 * error message for MobiErrorException and ignores every other throwable. It is attached with
 * doOnError, so it only observes the error, which still travels on downstream.
 */
package app.ui.flow;

import com.symerex.client.connect.core.log.event.EventConstants;
import com.symerex.client.rest.MobiErrorException;

import app.logging.Logger2;

import rx.functions.Action1;

public final class EulaUpdateErrorHandler implements Action1<Throwable> {

    public static final EulaUpdateErrorHandler instance = new EulaUpdateErrorHandler();

    @Override
    public final void call(Throwable throwable) {
        // Other throwable types pass without any log line.
        if (throwable instanceof MobiErrorException) {
            MobiErrorException error = (MobiErrorException) throwable;
            Logger2.getInstance().log("MessageWarden", EventConstants.LogLevel.WARN,
                                       "ERROR: we locally set eula acceptance to true, but when we updated the profile on the server, we encountered an error. response: " +
                                               error.getErrorMessage());
        }
    }
}
