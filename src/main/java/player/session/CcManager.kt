package player.session

import android.os.Bundle
import android.support.v4.media.session.MediaControllerCompat
import app.media.session.MediaSessionFactory
import com.symerex.client.connect.core.media.constants.MediaSessionType
import app.logging.Logger2
import com.symerex.client.connect.core.log.event.EventConstants.LogLevel

/**
 * Closed-caption state of the player. [captionsEnabled] is the global switch (set by the session's
 * caption command); [captionsOn] is whether captions are shown. The caption options offered to the
 * user are "Off" (the default, index 0) and "On".
 */
object CcManager {
    const val OPTION_OFF = "Off"
    const val OPTION_ON = "On"

    @JvmField
    var captionsEnabled: Boolean = false

    @JvmField
    var captionsOn: Boolean = false

    fun getOptions(): List<String> = listOf(OPTION_OFF, OPTION_ON)

    fun getSelectedOption(): String = if (captionsEnabled && captionsOn) OPTION_ON else OPTION_OFF

    /** Sets the global caption switch; captions then show as the switch says. */
    @JvmStatic
    fun setCaptionsEnabled(enabled: Boolean) {
        Logger2.getInstance().log("CcManager", LogLevel.DEBUG, "captions enabled {}", enabled)
        captionsEnabled = enabled
        captionsOn = enabled
    }

    /** The controller of the main playback session (the TV's, or the phone player's). */
    @JvmStatic
    fun mainController(): MediaControllerCompat? =
        MediaSessionHolder.getInstance().mediaController
            ?: ArrayList(MediaSessionFactory.sessions)
                .firstOrNull { it.sessionType == MediaSessionType.MAIN && !it.released }?.mediaController

    /** Turns captions on or off from the player's options and tells the playing session. */
    fun setCaptions(on: Boolean) {
        setCaptionsEnabled(on)
        val controller = mainController() ?: return
        val extras = Bundle()
        extras.putBoolean("ccState", on)
        controller.transportControls.sendCustomAction("ccCustomAction", extras)
    }
}
