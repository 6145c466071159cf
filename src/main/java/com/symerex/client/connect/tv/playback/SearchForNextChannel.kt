/*
 * Starts a channel change from the helper's current channel, first recovering that channel from
 * the playing content when the helper has none. The result is written back to
 * helper.currentChannel, a fresh ChannelObserver is installed, and ChannelSelector is asked for
 * the next channel in helper.direction on the io scheduler. The observer receives that result on
 * the main thread, or null when there is no usable channel id.
 */
package com.symerex.client.connect.tv.playback

import e.a.a.a.b.o0.Channel
import app.logging.Logger2
import player.session.MediaSessionHolder
import app.common.CollectionUtils
import app.NavHost
import app.client.tv.playback.ChannelChangeHelper
import app.marketing.playback.ChannelSelector
import app.time.Clock
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.log.event.EventConstants.LogLevel
import rx.Single
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class SearchForNextChannel(private val helper: ChannelChangeHelper) : () -> Unit {

    override fun invoke() {
        var channel = helper.currentChannel
        if (channel == null) {
            // Resolve the current channel from what is being played
            val epg = AppManager.models.settingsStore
            val host = helper.host as NavHost
            val content = host.playback.content
            val holder = MediaSessionHolder.getInstance()
            val request = holder.playbackRequest
            var channelId: String? = null
            if (content?.type === ContentData.Type.CHANNEL) {
                channelId = content.channelId
            } else if (content?.type === ContentData.Type.PROGRAM) {
                val program = request?.program
                if (program != null) {
                    // When not live, the program counts only if now lies inside its inclusive
                    // start and end times; for example a program running 100 to 200 yields its
                    // channel at 150 but none at 250. When live, its channel id is used directly.
                    if (!host.isLive) {
                        val now = Clock.now()
                        if (program.start_time <= now && now <= program.end_time) {
                            channelId = program.channel_id
                        }
                    } else {
                        channelId = program.channel_id
                    }
                }
            } else if (content?.type === ContentData.Type.INDIVIDUAL_RECORDING) {
                val recording = request?.recording
                if (recording != null) {
                    // Same time-window rule as for programs, applied to the recording's start and
                    // end times.
                    if (!host.isLive) {
                        val now = Clock.now()
                        if (recording.start_time <= now && now <= recording.end_time) {
                            channelId = recording.channel_id
                        }
                    } else {
                        channelId = recording.channel_id
                    }
                }
            }
            // If no branch set channelId, it is still null here.
            channel = epg.getChannel(channelId)
        }
        helper.currentChannel = channel
        Logger2.getInstance().log("ChannelChangeHelper", LogLevel.DEBUG,
            "startChannelChange: starting channel change (current channel id " + (helper.currentChannel?.id) + ')')
        // Replaced before subscribing, so this run's result goes to a new observer.
        helper.observer = helper.ChannelObserver()
        val channelId = helper.currentChannel?.id
        val source: Single<Channel?>
        if (CollectionUtils.isNotBlank(channelId)) {
            val epg = AppManager.models.settingsStore
            // The channel is looked up again by id in settingsStore rather than reusing the
            // channel object.
            source = ChannelSelector.getNextChannel(epg.getChannel(channelId), Schedulers.io(), helper.direction)
        } else {
            // A null result keeps the path uniform: the observer is still notified and must handle
            // null.
            source = Single.just(null)
        }
        source.observeOn(AndroidSchedulers.mainThread())
            .subscribe(helper.observer)
    }
}
