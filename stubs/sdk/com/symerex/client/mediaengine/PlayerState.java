/*
 * Stand-in (stubs/sdk): the media engine SDK is not served by any registry. These are the states
 * its stand-in player reports.
 */
package com.symerex.client.mediaengine;

/** The states of a media engine. */
public enum PlayerState {
    /** Nothing opened, or closed again. */
    CLOSED,
    /** A URL was opened and is being prepared. */
    OPENING,
    PLAY,
    PAUSED,
    /** Played to the end of a stream of known duration. */
    ENDED,
    ERROR
}
