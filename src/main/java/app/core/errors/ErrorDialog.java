package app.core.errors;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.ncc.tv.platform.R;
import com.symerex.client.connect.core.log.event.EventConstants;
import com.symerex.client.util.NetworkUtil;

import app.core.dialog.RetryAction;
import app.logging.Logger2;

/**
 * The dialog of a failed load on a TV screen: it says whether the network is down or the service
 * failed, and offers Retry and Cancel.
 */
public final class ErrorDialog {
    private ErrorDialog() {
    }

    public static class Builder {
        public final String message;
        public RetryCallback retryCallback;
        /** The retry as a dialog button listener (the phone's screens set this one). */
        public RetryAction retryAction;
        public Throwable error;
        public Context context;

        /**
         * The message is logged; the user sees a plain explanation.
         */
        public Builder(String message) {
            this.message = message;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public AlertDialog show() {
            Logger2.getInstance().log("ErrorDialog", EventConstants.LogLevel.ERROR, message);
            if (context == null) {
                return null;
            }
            boolean online = NetworkUtil.isNetworkAvailable(context);
            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setTitle(R.string.error_dialog_title)
                    .setMessage(online ? R.string.error_dialog_service_message : R.string.error_dialog_network_message)
                    .setNegativeButton(R.string.error_dialog_cancel, (DialogInterface dialog, int which) -> dialog.dismiss());
            if (retryCallback != null || retryAction != null) {
                builder.setPositiveButton(R.string.error_dialog_retry, (DialogInterface dialog, int which) -> {
                    dialog.dismiss();
                    if (retryCallback != null) {
                        retryCallback.retry();
                    } else {
                        retryAction.onDialogButtonClicked(which);
                    }
                });
            }
            return builder.show();
        }
    }
}
