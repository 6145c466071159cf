/*
 * Saves the state of a checkbox as the inverse of the "show_auto_date_time_dialog" preference,
 * through one shared, stateless instance.
 */
package app.ui.flow;

import android.widget.CompoundButton;

import app.content.loader.PreferenceStore;

public final class AutoDateTimeSwitchListener implements CompoundButton.OnCheckedChangeListener {

    public static final AutoDateTimeSwitchListener instance = new AutoDateTimeSwitchListener();

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        int requestCode = FlowController.REQUEST_CODE;
        // commit() writes synchronously; a checked box stores false and an unchecked box stores
        // true.
        PreferenceStore.getInstance().editor
                .putBoolean("show_auto_date_time_dialog", !isChecked).commit();
    }
}
