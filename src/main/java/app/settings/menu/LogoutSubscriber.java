/*
 * Shows the host's loading indicator while the logout chain runs and hides it when the chain
 * completes or fails, logging the error in the failure case.
 */
package app.settings.menu;

import app.NavHost;

import com.symerex.client.connect.core.log.event.EventConstants;

import app.logging.Logger2;
import rx.CompletableSubscriber;
import rx.Subscription;

public class LogoutSubscriber implements CompletableSubscriber {
    public final SettingsMenuFragment fragment;

    public LogoutSubscriber(SettingsMenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCompleted() {
        ((NavHost) fragment.navHost).hideLoading();
    }

    @Override
    public void onError(Throwable th) {
        ((NavHost) fragment.navHost).hideLoading();
        Logger2.getInstance().log("ProfileMenuFragment", EventConstants.LogLevel.ERROR,
                "Failed to logout with error" + th, new Object[0]);
    }

    /**
     * Called on subscription, before either terminal callback, so the indicator is always shown
     * before it is hidden.
     */
    @Override
    public void onSubscribe(Subscription subscription) {
        ((NavHost) fragment.navHost).showLoading();
    }
}
