/*
 * Completion callback for the splash startup sequence. It logs completion, runs the home-access
 * check, then asks the splash fragment to show the next screen.
 */
package app.ui.flow;

import com.symerex.client.connect.core.log.event.EventConstants;

import app.logging.Logger2;
import app.recents.HomeAccessChecker;

import rx.functions.Action0;

public class StartupCompleteAction implements Action0 {

    public final SplashFragment fragment;
    public final HomeAccessChecker callback;

    public StartupCompleteAction(SplashFragment fragment, HomeAccessChecker callback) {
        this.fragment = fragment;
        this.callback = callback;
    }

    @Override
    public void call() {
        Logger2 logger = Logger2.getInstance();
        String tag = SplashFragment.TAG;
        logger.log(tag, EventConstants.LogLevel.DEBUG,
                "Splash Fragment - Startup Sequence Completed  this: " + this);

        // checkHomeAccess returns nothing, so the next screen is requested whatever the check
        // decided.
        callback.checkHomeAccess();

        fragment.showNextScreen();
    }
}
