/*
 * When a dialog is shown, labels its checkbox with the localized "do not show again" text and
 * attaches AutoDateTimeSwitchListener. Toggling the box then updates the stored
 * "show_auto_date_time_dialog" flag.
 */
package app.ui.flow;

import android.app.Dialog;
import android.widget.CheckBox;

import com.ncc.tv.platform.R;

import app.content.loader.dictionary.Dictionary;
import app.toast.alert.AlertBase;

public final class DoNotShowAgainDialogBinder implements AlertBase.ShowListener {

    public static final DoNotShowAgainDialogBinder instance = new DoNotShowAgainDialogBinder();

    @Override
    public final void onShow(Dialog dialog) {
        int requestCode = FlowController.REQUEST_CODE;
        // The dialog's layout must contain R.id.dialog_checkbox; otherwise findViewById returns
        // null and the next line throws.
        CheckBox checkBox = (CheckBox) dialog.findViewById(R.id.dialog_checkbox);
        checkBox.setHint(Dictionary.getInstance().getString(R.string.do_not_show_again));
        checkBox.setOnCheckedChangeListener(AutoDateTimeSwitchListener.instance);
    }
}
