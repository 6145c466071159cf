/*
 * Holds one alert's display settings, copied from an AlertBuilder, and passes show and dismiss
 * requests to a presenter that every alert shares. The constructor runs init, then initLoggerTag,
 * then validate: fields are filled first, a subclass may then set the shared TAG, and finally the
 * button combination is checked. Text is resolved through toValidString, where a resource id other
 * than -1 wins over literal text. Global visibility is read from static AlertDisplayState fields,
 * while isThisAlertVisible looks only at this alert's own dialog.
 */
package app.toast.alert;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.util.DeviceType;

import app.content.loader.dictionary.Dictionary;
import app.content.loader.queue.ObservableQueue;
import app.common.CollectionUtils;
import app.toast.alert.AlertBase.ButtonListener;
import app.toast.alert.AlertBase.FailedToShowCallback;

public abstract class AlertBase implements ObservableQueue.RepeatableAlert {
    /**
     * Static and writable, so each subclass's initLoggerTag overwrites it during construction, and
     * the value is shared by all alerts.
     */
    public static String TAG = "b";

    /**
     * Shared by every alert; showOnActivity and forceDismissAnyVisibleAlert go through it, and
     * setAlertPresenter swaps it for all later calls.
     */
    private static AlertPresenter sAlertPresenter = new AlertManager();

    public String message;
    public int messageId;
    public String title;
    public int titleId;
    public String diagnosticCode;
    public View customView;
    public int customLayoutId;
    /**
     * Button text ids use -1 for "no button"; validate relies on that value.
     */
    public int positiveButtonTextId;
    public int neutralButtonTextId;
    public int negativeButtonTextId;
    public boolean isCancelable;
    public boolean isFatal;
    public boolean isQueueable;
    public boolean cancelOnTouchOutside;
    public boolean dismissOnButtonPress;
    public boolean dismissOnNetworkRestored;
    public boolean dismissOnAppBackground;
    public boolean useZoomableButton;

    /**
     * dismiss and isThisAlertVisible treat a null dialog as nothing shown.
     */
    public Dialog dialog;
    public DialogInterface.OnCancelListener onCancelListener;
    public DialogInterface.OnDismissListener onDismissListener;
    public ShowListener onShowListener;
    public FailedToShowCallback onFailedToShowCallback;

    public ButtonListener buttonListener;

    /**
     * @param dialog dialog object that was just created
     */
    public interface ShowListener {
        void onShow(Dialog dialog);
    }

    public interface ButtonListener {
        /**
         * @param which button id as stored in dialog, e.g. BUTTON_POSITIVE
         */
        void onDialogButtonClicked(int which);
    }

    /**
     * Button listener that keeps a reference to its dialog.
     */
    public abstract static class DialogButtonListenerBase implements ButtonListener {
        @SuppressWarnings("WeakerAccess")
        public DialogInterface dialogInterface;
    }

    /**
     * Invoked when an alert could not be shown.
     */
    public interface FailedToShowCallback {
        void onFailedToShow();
    }

    /**
     * Overrides called here run before the subclass's own field initializers, so they must not
     * depend on those fields.
     */
    public AlertBase(AlertBuilder builder) {
        init(builder);
        initLoggerTag();
        validate();
    }

    private AlertBase() {}

    public void initLoggerTag() {}

    public void init(AlertBuilder builder) {
        // Runs before the copy, so alias fields set on the builder win; e.g. titleRes = 5 with
        // titleId = -1 yields titleId 5.
        builder.foldAliases();
        title = builder.title;
        titleId = builder.titleId;
        message = builder.message;
        messageId = builder.messageId;
        diagnosticCode = builder.diagnosticCode;
        customView = builder.customView;
        customLayoutId = builder.customLayoutId;
        positiveButtonTextId = builder.positiveButtonTextId;
        neutralButtonTextId = builder.neutralButtonTextId;
        negativeButtonTextId = builder.negativeButtonTextId;
        isCancelable = builder.isCancelable;
        isFatal = builder.isFatal;
        isQueueable = builder.isQueueable;
        useZoomableButton = builder.useZoomableButton;
        cancelOnTouchOutside = builder.cancelOnTouchOutside;
        dismissOnButtonPress = builder.dismissOnButtonPress;
        dismissOnNetworkRestored = builder.dismissOnNetworkRestored;
        dismissOnAppBackground = builder.dismissOnAppBackground;
        buttonListener = builder.buttonListener;
        onShowListener = builder.showListener;
        onCancelListener = builder.cancelListener;
        onDismissListener = builder.dismissListener;
        onFailedToShowCallback = builder.failedToShowCallback;
    }

    /**
     * Announce alert message and title with accessibility, only available on non-Fire TV
     */
    public void announceAlert() {
        // Announces only when the accessibility helper is enabled and the device is not a Fire TV.
        if (AppManager.startupManager.getAccessibilityHelper().isEnabled() && AppManager.getDeviceType() != DeviceType.FIRE_TV) {
            // Overwrites the title field with resolved text while keeping titleId, so later
            // resolution still goes through the id.
            title = toValidString(title, titleId);
            String resolvedMessage = toValidString(this.message, messageId);
            // E.g. title "Error", message "Try again" gives "Error\nTry again"; an empty title
            // leaves only the message, and both empty give "".
            String message = (CollectionUtils.isNotEmpty(title) ? (title + "\n") : "") + (CollectionUtils.isNotEmpty(resolvedMessage) ? resolvedMessage : "");
            AppManager.startupManager.getAccessibilityHelper().announce(message);
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * @return true if this alert is visible
     */
    public boolean isThisAlertVisible() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * Show this alert without a specific activity.
     */
    public void show() {
        // A null activity is passed on, so the presenter chooses where to show the alert.
        showOnActivity(null);
    }

    /**
     * Show this alert on the given activity through the alert presenter.
     */
    public void showOnActivity(Activity activity) {
        sAlertPresenter.showAlert(this, activity);
    }

    public void show(Activity activity) {
        showOnActivity(activity);
    }

    public void validate() {
        // Positive and negative both set passes. Negative alone throws. Neutral without negative
        // throws, even with a positive set. Positive only, or no buttons, passes. E.g. positive =
        // ok, neutral = 7, negative = -1 throws the neutral message.
        if (positiveButtonTextId != -1 && negativeButtonTextId != -1) {
        } else if (negativeButtonTextId != -1) {
            throw new IllegalStateException("Negative button set, but positive button is null!");
        } else if (neutralButtonTextId != -1) {
            throw new IllegalStateException("Neutral button set, but negative button is null!");
        }
    }

    @Override
    public String toString() {
        // Prints the raw title and message fields, not the dictionary text behind the ids.
        return "Alert {" + "title='" + title + '\'' + ", titleId=" + titleId + ", message='" + message + '\'' +
                ", messageId=" + messageId + ", code=" + diagnosticCode + ", positiveButtonTextId=" + positiveButtonTextId +
                ", neutralButtonTextId=" + neutralButtonTextId + ", negativeButtonTextId=" + negativeButtonTextId + '}';
    }

    /**
     * @param t  string that was provided
     * @param id resource id which was provided
     * @return valid string text
     */
    public String toValidString(String t, int id) {
        // Any id other than -1 is looked up even when t has text; with -1, t is returned as is,
        // null included.
        return id != -1 ? Dictionary.getInstance().getString(id) : t;
    }

    /**
     * Dismiss any visible alert.
     */
    public static void forceDismissAnyVisibleAlert() {
        sAlertPresenter.dismissAlert();
    }

    /**
     * @return true if an alert is visible, false otherwise.
     */
    public static boolean isAlertVisible() {
        // Reflects shared display state, which may be another alert, unlike isThisAlertVisible.
        return AlertDisplayState.isVisible;
    }

    public static void resetDialog() {
        AlertDisplayState.isVisible = false;
        AlertDisplayState.current = null;
    }

    public static void setAlertPresenter(AlertPresenter alertPresenter) {
        sAlertPresenter = alertPresenter;
    }

    public FailedToShowCallback getFailedToShowCallback() {
        return onFailedToShowCallback;
    }

    public void setFailedToShowCallback(FailedToShowCallback callback) {
        onFailedToShowCallback = callback;
    }
}
