package app.tv.deeplink

import com.symerex.client.connect.tv.deeplink.TVDeeplinkActionHandler
import rx.functions.Action0

/** Once playback runs again, closes the info bar that the simulated key press opened. */
internal class ResumeAction(private val handler: TVDeeplinkActionHandler) : Action0 {
    override fun call() {
        handler.dismissInfoBar()
    }
}
