package app.diagnostics;

import retrofit2.HttpException;

/**
 * The diagnostic code an alert or toast carries: a prefix naming the failing area ("NET", "MED" ...) and a number,
 * formatted as "NET-12" (with the HTTP status of the cause appended, "NET-12-404"), plus an optional toast caption.
 * Callers set the number under one of several field names (code, size, level, errorCode, diagnosticCode); the
 * first one set is used.
 */
public class AlertStyle {
    private static final int UNSET = Integer.MIN_VALUE;

    public final String prefix;
    public int code = UNSET;
    public int size = UNSET;
    public int level = UNSET;
    public int errorCode = UNSET;
    public int diagnosticCode = UNSET;
    /** Second line of a toast shown with this style; null for none. */
    public String caption;
    public Throwable cause;

    public AlertStyle(String prefix) {
        this.prefix = prefix;
    }

    public void setThrowable(Throwable throwable) {
        this.cause = throwable;
    }

    public void setCause(Throwable throwable) {
        this.cause = throwable;
    }

    /** The number that was set, or null when none was. */
    public Integer number() {
        for (int value : new int[]{code, size, level, errorCode, diagnosticCode}) {
            if (value != UNSET) {
                return value;
            }
        }
        return null;
    }

    /**
     * @return the formatted code, e.g. "MED-29"; just the prefix when no number was set
     */
    public String build() {
        StringBuilder sb = new StringBuilder(prefix != null ? prefix : "");
        Integer number = number();
        if (number != null) {
            sb.append('-').append(number);
        }
        if (cause instanceof HttpException) {
            sb.append('-').append(((HttpException) cause).code());
        }
        return sb.toString();
    }

    public String format() {
        return build();
    }

    public String toDiagnosticCode() {
        return build();
    }

    public String getDiagnosticCode() {
        return build();
    }

    @Override
    public String toString() {
        return build();
    }
}
