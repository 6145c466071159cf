/*
 * Stand-in (stubs/sdk): the media engine SDK is not served by any registry. The kinds of audio
 * track it tells apart.
 */
package com.symerex.client.mediaengine;

/** The kind of an audio track: the programme's main audio or its audio description. */
public enum MobiAudioTrackType {
    MAIN,
    AUDIO_DESCRIPTION
}
