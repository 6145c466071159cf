package app.dialog;

/**
 * Answer of a retry dialog: the user asked to retry, or cancelled.
 */
public interface RetryCancelCallback {
    void onCancel();

    void onRetry();
}
