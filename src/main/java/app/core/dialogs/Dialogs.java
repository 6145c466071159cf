package app.core.dialogs;

import android.app.Activity;
import android.content.Context;

import com.ncc.tv.platform.R;
import com.symerex.client.connect.core.log.event.EventConstants;

import app.dialog.RetryCancelCallback;
import app.logging.Logger2;
import app.toast.alert.ErrorAlert;

/**
 * The retry/cancel error dialog of the browse screens.
 */
public final class Dialogs {
    private static final String TAG = "Dialogs";

    private Dialogs() {
    }

    /** Told whether the user retried or cancelled. */
    public interface DialogListener extends RetryCancelCallback {
    }

    public static class DialogBuilder {
        /** Why the dialog is shown; logged when it is shown. */
        public final String reason;
        public String message;
        public DialogCallback callback;
        public Throwable cause;
        public Context context;

        public DialogBuilder(String reason) {
            this.reason = reason;
        }

        public DialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public DialogBuilder setContext(Context context) {
            this.context = context;
            return this;
        }

        /**
         * Shows an error alert typed by the cause, with Retry and Close buttons, on the context's activity (or the
         * activity in front).
         */
        public void show() {
            Logger2.getInstance().log(TAG, EventConstants.LogLevel.ERROR, "Retry dialog: {}", reason);
            ErrorAlert.Builder builder = new ErrorAlert.Builder(cause);
            builder.message = message;
            builder.positiveButtonTextId = R.string.retry;
            builder.negativeButtonTextId = R.string.close;
            builder.buttonListener = callback;
            builder.cancelListener = callback;
            builder.show(context instanceof Activity ? (Activity) context : null);
        }
    }
}
