/*
 * Error callback for the splash startup sequence. It logs at verbose level and moves on to the
 * next screen, ignoring the throwable itself.
 */
package app.ui.flow;

import com.symerex.client.connect.core.log.event.EventConstants;

import java.util.Objects;

import app.logging.Logger2;

import rx.functions.Action1;

public final class StartupErrorListener implements Action1<Throwable> {

    public final SplashFragment fragment;

    public StartupErrorListener(SplashFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void call(Throwable throwable) {
        SplashFragment fragment = this.fragment;
        Objects.requireNonNull(fragment);
        Logger2.getInstance().log(SplashFragment.TAG, EventConstants.LogLevel.VERBOSE,
                "this is an activity subscribing to on error()");
        // Unlike StartupCompleteAction, this error path runs no home-access check.
        fragment.showNextScreen();
    }
}
