/*
 * When the user dismisses an error alert, exits the application whatever the error type, through
 * one shared instance.
 */
package app.ui.flow;

import com.symerex.client.connect.core.ui.alert.ErrorType;

import app.content.loader.ViewUtils;
import app.toast.alert.ErrorAlert;

public final class ExitOnErrorDismissListener implements ErrorAlert.ErrorDismissListener {

    public static final ExitOnErrorDismissListener instance = new ExitOnErrorDismissListener();

    @Override
    public final void onUserDismissedError(ErrorType errorType) {
        String tag = SplashFragment.TAG;
        ViewUtils.exitApp();
    }
}
