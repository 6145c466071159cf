/*
 * Stand-in (stubs/sdk): the media engine SDK is not served by any registry. The player kinds it
 * offers.
 */
package com.symerex.client.mediaengine;

/** Which player plays a stream. */
public enum PlayerType {
    /** HLS streams through the ExoPlayer-based player. */
    HLS_EXO
}
