/*
 * Completable emitter body for the logout step: it starts an interactive logout and hands over a
 * callback that completes the emitter when the logout finishes.
 */
package app.settings.menu;

import rx.CompletableEmitter;
import rx.functions.Action1;

public final class LogOutAction implements Action1 {

    public final SettingsMenuFragment fragment;

    @Override
    public final void call(Object obj) {
        SettingsMenuFragment settingsMenuFragment = fragment;
        settingsMenuFragment.loginManager.interactiveLogOut(new CompletedAction((CompletableEmitter) obj));
    }

    public LogOutAction(SettingsMenuFragment fragment) {
        this.fragment = fragment;
    }
}
