package app.tv.deeplink

import app.toast.alert.AlertBase
import com.symerex.client.connect.tv.deeplink.TVDeeplinkActionHandler

/** Button listener of the deep-link playback error: takes the user back to the home screen. */
internal class ErrorDismissListener(private val handler: TVDeeplinkActionHandler) : AlertBase.ButtonListener {
    override fun onDialogButtonClicked(which: Int) {
        handler.goHome()
    }
}
