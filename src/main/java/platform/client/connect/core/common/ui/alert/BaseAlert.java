package platform.client.connect.core.common.ui.alert;

import app.toast.alert.AlertBase;
import app.toast.alert.AlertBuilder;

/**
 * Base of the alerts built by the login screens; its {@link ButtonListener} is an alert button listener that
 * Kotlin callers write as a lambda.
 */
public abstract class BaseAlert extends AlertBase {

    public interface ButtonListener extends AlertBase.ButtonListener {
    }

    protected BaseAlert(AlertBuilder builder) {
        super(builder);
    }
}
