/*
 * Records EULA acceptance in the preference store when called; one shared instance serves as an Rx
 * completion callback.
 */
package app.ui.flow;

import rx.functions.Action0;

import app.content.loader.PreferenceStore;

public final class AcceptEulaAction implements Action0 {
    public static final AcceptEulaAction instance = new AcceptEulaAction();

    @Override
    public final void call() {
        PreferenceStore.getInstance().setEulaAccepted(true);
    }
}
