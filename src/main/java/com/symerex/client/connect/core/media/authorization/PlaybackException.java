package com.symerex.client.connect.core.media.authorization;

/**
 * A playback request that was refused, with the server's or the check's error code. Code 1 means
 * that a login is needed, code 15 content that plays only in the home network.
 */
public class PlaybackException extends Exception {
    public static final int LOGIN_REQUIRED = 1;
    public static final int IN_HOME_ONLY = 15;

    private final int errorCode;

    public PlaybackException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public PlaybackException(int errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
