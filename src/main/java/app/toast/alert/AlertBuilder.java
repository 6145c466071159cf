package app.toast.alert;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.ncc.tv.platform.R;

import app.diagnostics.AlertStyle;
import app.common.CollectionUtils;

/**
 * Every id defaults to -1 except the positive button, which defaults to R.string.ok. A default
 * builder therefore passes validate with a single button.
 */
public abstract class AlertBuilder {

    public String title;
    public String message;

    public String diagnosticCode;
    public View customView;
    @SuppressWarnings("WeakerAccess")
    public int customLayoutId = -1;

    public int titleId = -1;
    public int messageId = -1;
    public int positiveButtonTextId = R.string.ok;
    public int neutralButtonTextId = -1;
    public int negativeButtonTextId = -1;
    public boolean isCancelable = true;
    public boolean isFatal = false;
    public boolean isQueueable = false;

    public AlertBase.ButtonListener buttonListener;

    /**
     * Whether a touch outside of the dialog cancels it.
     */
    public boolean cancelOnTouchOutside = true;

    /**
     * Dismiss on button click by default.
     */
    public boolean dismissOnButtonPress = true;

    /* Dismiss alert when network is restored */
    public boolean dismissOnNetworkRestored = false;

    /* Dismiss alert when app is pushed to background */
    public boolean dismissOnAppBackground = false;

    public AlertBase.ShowListener showListener;
    public AlertBase.FailedToShowCallback failedToShowCallback;

    public DialogInterface.OnCancelListener cancelListener;
    public DialogInterface.OnDismissListener dismissListener;

    public boolean useZoomableButton = false;

    /**
     * Build the alert, validate the contents with {@link AlertBase#validate()}
     *
     * @return alert object that can be shown
     */
    public abstract AlertBase build();

    /**
     * Build alert and show it
     */
    public void buildAndShow() {
        // Shows with no activity; see AlertBase.show.
        build().show();
    }

    /**
     * @param activity activity which alert will be shown in
     */
    public void buildAndShowOn(Activity activity) {
        build().show(activity);
    }

    /**
     * Set diagnostic code from the given provider.
     *
     * @param alertStyle provider of the diagnostic code
     * @return builder to continue construction
     */
    public AlertBuilder withCodeProvider(AlertStyle alertStyle) {
        // Overwrites unconditionally, even with an empty or null code, unlike setDiagnosticCode.
        this.diagnosticCode = alertStyle.getDiagnosticCode();
        return this;
    }

    /**
     * Sets diagnostic code
     */
    public AlertBuilder setDiagnosticCode(String code) {
        // Null or empty codes are ignored, keeping any earlier code.
        if (CollectionUtils.isNotEmpty(code))
            this.diagnosticCode = code;
        return this;
    }

}
