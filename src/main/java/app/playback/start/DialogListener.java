/*
 * Button listener for the program-not-airing alert. Any button, whatever its id, dismisses the
 * presenter's current screen through the navigator.
 */
package app.playback.start;

import app.AppNavigator;
import app.toast.alert.AlertBase;

public final class DialogListener implements AlertBase.ButtonListener {
    public final ProgramNotAiringPresenter presenter;

    public DialogListener(ProgramNotAiringPresenter presenter) {
        this.presenter = presenter;
    }

    @Override // app.toast.alert.AlertBase.ButtonListener
    public final void onDialogButtonClicked(int buttonId) {
        ((AppNavigator) this.presenter.uiInterface).dismiss(true);
    }
}
