/*
 * Stand-in (stubs/sdk): the media engine SDK is not served by any registry. This is its error type.
 */
package com.symerex.client.mediaengine;

/** An error of the media engine, with the engine's numeric error code. */
public class MediaException extends Exception {
    private final int errorCode;

    public MediaException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return "MediaException(" + errorCode + ", " + getMessage() + ")";
    }
}
