package com.symerex.client.connect.tv.settings.parental

/**
 * The TV's parental control overlay, shown while channel surfing reaches blocked channels.
 */
class TVParentalControlOverlay {
    /** The direction of a channel change. */
    enum class ChannelChangeDirection {
        DIRECTION_UP,
        DIRECTION_DOWN
    }
}
