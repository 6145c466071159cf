package app.playback.trickplay;

/**
 * A playback error passed to the session listeners: the engine's code, its message, and whether
 * playback can go on.
 */
public class PlaybackError {
    public final long errorCode;
    public final String message;
    public final boolean recoverable;

    public PlaybackError(long errorCode, String message, boolean recoverable) {
        this.errorCode = errorCode;
        this.message = message;
        this.recoverable = recoverable;
    }

    public PlaybackError(long errorCode, String message) {
        this(errorCode, message, false);
    }

    @Override
    public String toString() {
        return "PlaybackError(0x" + Long.toHexString(errorCode) + ", " + message + ")";
    }
}
