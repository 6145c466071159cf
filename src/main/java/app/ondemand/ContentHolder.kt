package app.ondemand

import com.symerex.client.connect.core.datasources.ContentData
import e.a.a.a.b.inline.InlineInfoModel
import rx.Completable

/**
 * Inline model for content that needs no further loading (channels, programmes and other items
 * that are neither movies nor episodes).
 */
class ContentHolder(@JvmField val contentData: ContentData?) : InlineInfoModel {

    override val identity: Int
        get() = contentData?.hashCode() ?: 0

    override val content: ContentData?
        get() = contentData

    override fun isStartOver(): Boolean = false

    override fun load(): Completable = Completable.complete()

    companion object {
        const val TAG = "ContentHolder"
    }
}
