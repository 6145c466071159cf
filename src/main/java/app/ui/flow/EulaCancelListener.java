/*
 * On EULA dialog cancel, for example a back press, exits the app unless acceptance has already
 * been recorded.
 */
package app.ui.flow;

import android.content.DialogInterface;

import app.content.loader.PreferenceStore;
import app.content.loader.ViewUtils;

public final class EulaCancelListener implements DialogInterface.OnCancelListener {

    public static final EulaCancelListener instance = new EulaCancelListener();

    @Override
    public final void onCancel(DialogInterface dialog) {
        //Code for exit event
        if (!PreferenceStore.getInstance().isEulaAccepted()) {
            // Once acceptance is stored, cancelling only closes the dialog.
            ViewUtils.exitApp();
        }
    }
}
