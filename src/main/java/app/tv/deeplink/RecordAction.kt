package app.tv.deeplink

import android.view.KeyEvent
import app.logging.Logger2
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.log.event.EventConstants.LogLevel
import com.symerex.client.connect.tv.deeplink.TVDeeplinkActionHandler
import rx.functions.Action0

/** Records [content], the program playing: presses the record key on the player in front. */
internal class RecordAction(private val handler: TVDeeplinkActionHandler,
                            private val content: ContentData) : Action0 {
    override fun call() {
        Logger2.getInstance().log("RecordAction", LogLevel.INFO, "Record requested for {}", content.title)
        handler.pressKey(KeyEvent.KEYCODE_MEDIA_RECORD)
    }
}
