package app.base.core.engine.errors;

/**
 * An error reported by the media engine: its numeric code and message.
 */
public class EngineError {
    public final long code;
    public final String message;

    public EngineError(long code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "EngineError(0x" + Long.toHexString(code) + ", " + message + ")";
    }
}
