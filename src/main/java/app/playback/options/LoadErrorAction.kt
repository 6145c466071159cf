package app.playback.options

import app.logging.Logger2
import com.symerex.client.connect.core.log.event.EventConstants.LogLevel
import l0.j0.b

class LoadErrorAction(private val dialog: PlaybackOptionsDialog) : b<Throwable> {
    override fun call(error: Throwable) {
        Logger2.getInstance().log(PlaybackOptionsDialog.TAG, LogLevel.ERROR,
                "Error while loading Playback Options: " + error)
        // A failed load closes the dialog, so the spinner shown in onStart is not left on screen.
        dialog.dismiss()
    }
}
