package app.text;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import rx.Observable;

/**
 * Builds the texts of log messages and a few short strings of the screens, and the error results
 * that carry such a message.
 */
public final class LogMessages {

    private LogMessages() {
    }

    public static StringBuilder builder(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder newStringBuilder(String start) {
        return new StringBuilder(start != null ? start : "");
    }

    public static String text(String value) {
        return value;
    }

    /** The message followed by the error. */
    public static String format(String message, Throwable error) {
        return message + error;
    }

    public static String withCause(Throwable error, String message) {
        return message + error;
    }

    public static String concat(String message, Object value) {
        return message + value;
    }

    /** Appends the error to the builder and gives the text. */
    public static String appendMessage(Throwable error, StringBuilder builder) {
        return builder.append(error).toString();
    }

    /** Appends the value and the separator when the value is not empty. */
    public static String appendWithSeparator(StringBuilder builder, String value, String separator) {
        if (value != null && !value.isEmpty()) {
            builder.append(value).append(separator);
        }
        return builder.toString();
    }

    /** An observable that fails with an error of the message. */
    public static <T> Observable<T> errorObservable(String message) {
        return Observable.error(new IllegalStateException(message));
    }

    public static View inflate(ViewGroup parent, int layoutRes, ViewGroup root, boolean attach) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutRes, root, attach);
    }

    /** The signed URL of an ATS stream: domain, signed path and its HMAC signature. */
    public static String buildSignedUrl(String domain, String signedPath, String signature) {
        return domain + signedPath + signature;
    }
}
