/*
 * When run, shows the no-connection dialog through NetworkErrorDialogs, passing null as its
 * argument.
 */
package app.ui.flow;

import app.content.loader.NetworkErrorDialogs;

public final class ResetStateRunnable implements Runnable {

    public static final ResetStateRunnable instance = new ResetStateRunnable();

    @Override
    public final void run() {
        NetworkErrorDialogs.showNoConnectionDialog(null);
    }
}
