package app.core.pin;

/**
 * Outcome of a parental PIN prompt.
 */
public interface PinResultListener {
    void onSuccess();

    void onFailure();
}
