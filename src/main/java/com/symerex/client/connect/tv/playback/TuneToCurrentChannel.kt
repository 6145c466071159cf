/*
 * Tunes to the helper's current channel by pushing it onto the tuner's player-state
 * channelSubject. When currentChannel is null it only logs and emits nothing.
 */
package com.symerex.client.connect.tv.playback

import app.logging.Logger2
import app.client.tv.playback.ChannelChangeHelper
import com.symerex.client.connect.core.log.event.EventConstants.LogLevel

class TuneToCurrentChannel(private val helper : ChannelChangeHelper) : () -> Unit {

    override fun invoke() {

        val channel = helper.currentChannel
        Logger2.getInstance().log("ChannelChangeHelper", LogLevel.VERBOSE,
            "tuneToCurrentChannel: current channel id to play: " + channel?.id)

        // Only a non-null channel is emitted, so the subject never receives null from here.
        if (channel != null) {
            Logger2.getInstance().logMessage("ChannelChangeHelper", LogLevel.VERBOSE,
                "tuneToCurrentChannel: initiate tune to channel " + helper.currentChannel?.name)
            val tuner = helper.tuner
            tuner.playerState.channelSubject.onNext(channel)
        }
    }
}
