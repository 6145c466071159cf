package com.symerex.client.connect.core.media.session

/**
 * States of a playback session. The order matters: the session code switches on the ordinals
 * (0 stopped, 1 authorizing, 2 starting, 3 restarting, 4 playing or paused).
 */
enum class State {
    STOPPED,
    AUTHORIZING_PLAYBACK,
    STARTING_PLAYBACK,
    RESTARTING_PLAYBACK,
    PLAYING
}
