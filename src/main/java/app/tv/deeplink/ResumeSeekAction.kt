package app.tv.deeplink

import com.symerex.client.connect.tv.deeplink.TVDeeplinkActionHandler
import rx.functions.Action0

/** Resumes the playback after a seek. */
internal class ResumeSeekAction(private val handler: TVDeeplinkActionHandler) : Action0 {
    override fun call() {
        handler.resume()
    }
}
