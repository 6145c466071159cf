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

    // Other names some callers give the settings above. Set like the others; foldAliases copies the ones that were
    // set into their canonical field when the alert is built.
    public int titleResId = -1;
    public int titleRes = -1;
    public int messageResId = -1;
    public int messageRes = -1;
    public int positiveButtonResId = -1;
    public int positiveButtonRes = -1;
    public Boolean cancelable;
    public boolean zoomableButton = false;
    public boolean queueable = false;
    /** Called only for the positive button (the buttonListener, if any, gets the other buttons). */
    public AlertBase.ButtonListener positiveListener;
    public AlertBase.ShowListener onShowListener;
    public DialogInterface.OnDismissListener onDismissListener;

    /**
     * Copies the alias settings that were set into their canonical fields. Called by {@link AlertBase#init}.
     */
    public void foldAliases() {
        if (titleResId != -1) titleId = titleResId;
        if (titleRes != -1) titleId = titleRes;
        if (messageResId != -1) messageId = messageResId;
        if (messageRes != -1) messageId = messageRes;
        if (positiveButtonResId != -1) positiveButtonTextId = positiveButtonResId;
        if (positiveButtonRes != -1) positiveButtonTextId = positiveButtonRes;
        if (cancelable != null) isCancelable = cancelable;
        if (zoomableButton) useZoomableButton = true;
        if (queueable) isQueueable = true;
        if (onShowListener != null) showListener = onShowListener;
        if (onDismissListener != null) dismissListener = onDismissListener;
        if (positiveListener != null) {
            final AlertBase.ButtonListener positive = positiveListener;
            final AlertBase.ButtonListener others = buttonListener;
            buttonListener = which -> {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    positive.onDialogButtonClicked(which);
                } else if (others != null) {
                    others.onDialogButtonClicked(which);
                }
            };
            positiveListener = null;
        }
    }

    public int getPositiveButtonText() {
        return positiveButtonTextId;
    }

    public void setPositiveButtonText(int textId) {
        positiveButtonTextId = textId;
    }

    public int getNeutralButtonText() {
        return neutralButtonTextId;
    }

    public void setNeutralButtonText(int textId) {
        neutralButtonTextId = textId;
    }

    public int getNegativeButtonText() {
        return negativeButtonTextId;
    }

    public void setNegativeButtonText(int textId) {
        negativeButtonTextId = textId;
    }

    /** False keeps the dialog open after a button press (the button listener closes it). */
    public boolean getDismissDefaultListener() {
        return dismissOnButtonPress;
    }

    public void setDismissDefaultListener(boolean dismiss) {
        dismissOnButtonPress = dismiss;
    }

    /** Same as {@link #withCodeProvider}. */
    public AlertBuilder setStyle(AlertStyle alertStyle) {
        return withCodeProvider(alertStyle);
    }

    /** Builds the alert and shows it on the activity in front (see {@link AlertBase#show()}). */
    public void show() {
        buildAndShow();
    }

    public void show(Activity activity) {
        buildAndShowOn(activity);
    }

    public void show2(Activity activity) {
        buildAndShowOn(activity);
    }

    public void show3() {
        buildAndShow();
    }
}
