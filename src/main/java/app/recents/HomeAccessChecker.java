package app.recents;

/**
 * Implemented by screens that decide, once startup has finished, whether the user may go on from
 * where they are (for example whether an out-of-home user may enter the app).
 */
public interface HomeAccessChecker {
    void checkHomeAccess();
}
