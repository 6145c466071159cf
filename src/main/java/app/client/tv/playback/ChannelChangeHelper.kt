package app.client.tv.playback

import android.os.Handler
import android.os.Looper
import app.PlaybackStateListener
import app.logging.Logger2
import app.mainmenu.PlaybackSession
import app.marketing.playback.PlaybackHelper
import app.recents.ChannelRouter
import com.symerex.client.connect.core.log.event.EventConstants.LogLevel
import com.symerex.client.connect.tv.playback.SearchForNextChannel
import com.symerex.client.connect.tv.playback.TuneToCurrentChannel
import com.symerex.client.connect.tv.settings.parental.TVParentalControlOverlay.ChannelChangeDirection
import e.a.a.a.b.o0.Channel
import rx.SingleSubscriber
import rx.subjects.PublishSubject

/**
 * Channel up/down on the TV player: each press moves [currentChannel] to the next playable channel
 * in [direction]; once the presses stop for a moment the tuner plays the channel reached. The
 * host is the TV screen (a NavHost and PlaybackSession) the player belongs to.
 */
class ChannelChangeHelper(val host: Any, val listener: PlaybackStateListener?) {

    /** Where tune requests go. */
    class Tuner {
        val playerState = PlayerState()
    }

    class PlayerState {
        val channelSubject: PublishSubject<Channel> = PublishSubject.create()
    }

    var currentChannel: Channel? = null
    var direction: ChannelChangeDirection = ChannelChangeDirection.DIRECTION_UP
    lateinit var observer: ChannelObserver
    val tuner = Tuner()

    private val handler = Handler(Looper.getMainLooper())
    private val tuneTask = Runnable { TuneToCurrentChannel(this).invoke() }
    private val tuneSubscription = tuner.playerState.channelSubject.subscribe { channel -> play(channel) }

    /** One channel up or down press. */
    fun changeChannel(direction: ChannelChangeDirection) {
        this.direction = direction
        SearchForNextChannel(this).invoke()
    }

    /**
     * Plays the channel now. It is the screen's content from here on, so the next press starts
     * from it (also after a tune made another way in between).
     */
    fun play(channel: Channel) {
        Logger2.getInstance().log(TAG, LogLevel.DEBUG, "tune to channel {}", channel.id)
        val content = ChannelRouter.toContentData(channel)
        (host as PlaybackSession).currentContent = content
        currentChannel = null
        PlaybackHelper(host, listener).startPlayback(content)
    }

    fun release() {
        handler.removeCallbacks(tuneTask)
        tuneSubscription.unsubscribe()
    }

    /** Receives the next channel of a press; the tune waits until the presses stop. */
    inner class ChannelObserver : SingleSubscriber<Channel?>() {
        override fun onSuccess(channel: Channel?) {
            if (channel == null) {
                Logger2.getInstance().log(TAG, LogLevel.DEBUG, "no next channel to tune to")
                return
            }
            currentChannel = channel
            handler.removeCallbacks(tuneTask)
            handler.postDelayed(tuneTask, TUNE_DELAY_MS)
        }

        override fun onError(error: Throwable) {
            Logger2.getInstance().log(TAG, LogLevel.ERROR, "channel search failed: {}", error)
        }
    }

    companion object {
        const val TAG = "ChannelChangeHelper"
        /** Time after the last press before the channel reached is tuned. */
        const val TUNE_DELAY_MS = 700L
    }
}
