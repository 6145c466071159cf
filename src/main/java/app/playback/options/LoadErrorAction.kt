/*
 * Handles a failed episode load for the playback options dialog: it logs the Throwable at error
 * level under the dialog's tag and dismisses the dialog.
 */
package app.playback.options

import app.logging.Logger2
import com.symerex.client.connect.core.log.event.EventConstants.LogLevel
import rx.functions.Action1

class LoadErrorAction(private val dialog: PlaybackOptionsDialog) : Action1<Throwable> {
    override fun call(error: Throwable) {
        Logger2.getInstance().log(PlaybackOptionsDialog.TAG, LogLevel.ERROR,
                "Error while loading Playback Options: " + error)
        dialog.dismiss()
    }
}
