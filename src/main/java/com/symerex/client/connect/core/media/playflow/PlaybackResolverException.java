package com.symerex.client.connect.core.media.playflow;

/**
 * Ends a playback resolution with something other than "play": the reason tells the caller what to
 * show instead (a not-airing alert, the playback options of shared content, or an error), and the
 * payload carries the content it concerns.
 */
public class PlaybackResolverException extends Exception {
    public enum Reason {
        PROGRAM_NOT_AIRING,
        SHOW_PLAYBACK_OPTIONS,
        PLAY_CONTENT,
        ERROR
    }

    private final Reason reason;
    private final Object payload;
    private final int errorCode;
    private final String errorMessage;

    public PlaybackResolverException(Reason reason, Object payload, int errorCode, String errorMessage) {
        super(reason + ": " + errorMessage);
        this.reason = reason;
        this.payload = payload;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public Reason getReason() {
        return reason;
    }

    public Object getPayload() {
        return payload;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
