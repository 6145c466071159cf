package e.a.a.a.b.inline

import app.core.inline.InlineItem
import com.symerex.client.connect.core.datasources.ContentData
import rx.Completable

/**
 * The model behind an inline info panel or a details row: the content, loaded in full on demand.
 */
interface InlineInfoModel : InlineItem {
    /** Identifies the model's current state; it changes when a load replaces the content. */
    val identity: Int

    override val content: ContentData?

    fun isStartOver(): Boolean

    /** Loads the full content; completes at once when it is already loaded. */
    fun load(): Completable
}
