package app.tv.deeplink

import com.symerex.client.connect.tv.deeplink.TVDeeplinkActionHandler
import rx.functions.Action0

/** Switches to the next channel ([direction] 1) or the previous one ([direction] -1). */
internal class ChannelSwitchAction(private val handler: TVDeeplinkActionHandler,
                                   private val direction: Int) : Action0 {
    override fun call() {
        if (direction == -1) {
            handler.previousChannel()
        } else {
            handler.nextChannel()
        }
    }
}
