package app.recents;

/**
 * Told when the app's startup sequence has completed.
 */
public interface StartupCallback {
    void onStartupComplete();
}
