package app.core.dialog.builder;

import android.app.Activity;
import android.content.Context;

import com.ncc.tv.platform.R;
import com.symerex.client.connect.core.log.event.EventConstants;

import app.logging.Logger2;
import app.toast.alert.AlertBase;
import app.toast.alert.ErrorAlert;

/**
 * Builds the error dialog shown when loading or playing something failed: an error alert typed by the error
 * (network, server, generic), with a Retry button that runs the retry listener and a Close button.
 */
public class DialogBuilder {
    private static final String TAG = "DialogBuilder";

    /** Why the dialog is shown; logged when it is built. */
    public final String reason;
    public AlertBase.ButtonListener retryAction;
    public AlertBase.ButtonListener retryListener;
    public Throwable throwable;
    public Throwable error;

    public DialogBuilder(String reason) {
        this.reason = reason;
    }

    public AlertBase build() {
        Throwable cause = error != null ? error : throwable;
        Logger2.getInstance().log(TAG, EventConstants.LogLevel.ERROR, "Retry dialog: {}", reason);
        ErrorAlert.Builder builder = new ErrorAlert.Builder(cause);
        builder.positiveButtonTextId = R.string.retry;
        builder.negativeButtonTextId = R.string.close;
        builder.buttonListener = retryAction != null ? retryAction : retryListener;
        return builder.build();
    }

    public AlertBase create() {
        return build();
    }

    public void show(Activity activity) {
        build().show(activity);
    }

    /** Shows the dialog on the given context when it is an activity, otherwise on the activity in front. */
    public void show(Context context) {
        show(context instanceof Activity ? (Activity) context : null);
    }
}
