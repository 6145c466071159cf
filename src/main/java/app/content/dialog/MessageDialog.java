package app.content.dialog;

import com.symerex.client.connect.core.log.event.EventConstants;

import app.logging.Logger2;
import app.toast.alert.AlertBase;
import app.toast.alert.GenericAlert;

/**
 * A generic alert whose builder records why it is shown (the reason is logged by {@link Builder#prepare()}) and
 * the error behind it.
 */
public class MessageDialog extends GenericAlert {

    public MessageDialog(Builder builder) {
        super(builder);
    }

    @Override
    public void initLoggerTag() {
        TAG = MessageDialog.class.getSimpleName();
    }

    public static class Builder extends GenericAlert.Builder {
        public final String reason;
        public Throwable cause;
        /** Listener of the dialog's buttons; takes the place of buttonListener when set. */
        public AlertBase.ButtonListener buttonOnClickListener;

        public Builder(String reason) {
            this.reason = reason;
        }

        public Builder setMessage(String message) {
            this.message = message;
            this.messageId = -1;
            return this;
        }

        @Override
        public Builder withDiagnosticCode(String diagnosticCode) {
            super.withDiagnosticCode(diagnosticCode);
            return this;
        }

        /** Logs why the dialog is about to be shown. */
        public Builder prepare() {
            Logger2.getInstance().log(MessageDialog.class.getSimpleName(), EventConstants.LogLevel.INFO,
                    "Message dialog: {}", reason, cause);
            return this;
        }

        @Override
        public AlertBase build() {
            if (buttonOnClickListener != null) {
                buttonListener = buttonOnClickListener;
            }
            return new MessageDialog(this);
        }
    }

    /** Same as {@link Builder}, under the name some callers use. */
    public static class DialogBuilder extends Builder {
        public DialogBuilder(String reason) {
            super(reason);
        }
    }
}
