package app.playback.flow;

import android.app.Activity;

import com.ncc.tv.platform.R;

import app.diagnostics.AlertStyle;
import app.toast.alert.GenericAlert;

/**
 * Shows the error a playback resolution ended with: its message and its "MED" diagnostic code. A
 * program that no longer airs (code 29) gets the not-airing title.
 */
public class FilterUtils {
    public final Activity activity;
    public final boolean closeOnPlayback;

    public FilterUtils(Activity activity, boolean closeOnPlayback) {
        this.activity = activity;
        this.closeOnPlayback = closeOnPlayback;
    }

    public void showError(Activity activity, int errorCode, String errorMessage) {
        GenericAlert.Builder builder = new GenericAlert.Builder();
        if (errorCode == 29) {
            builder.titleId = R.string.program_not_airing_alert_tile;
        } else {
            builder.message = errorMessage;
        }
        AlertStyle style = new AlertStyle("MED");
        style.code = errorCode;
        builder.withCodeProvider(style);
        builder.positiveButtonTextId = R.string.playback_options_alert_ok_btn;
        builder.useZoomableButton = true;
        builder.show(activity != null ? activity : this.activity);
    }
}
