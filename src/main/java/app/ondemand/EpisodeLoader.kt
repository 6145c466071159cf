/*
 * Loads one episode's content on demand. A Builder gathers the identifiers and the constructor
 * copies them. load fetches through ChannelRouter only when the held content is not already
 * loaded, then replaces content with the result.
 */
package app.ondemand

import app.recents.ChannelRouter
import e.a.a.a.b.inline.InlineInfoModel
import com.symerex.client.connect.core.datasources.ContentData
import java.util.Objects
import rx.Completable

class EpisodeLoader : InlineInfoModel {

    private val refId: String
    private val refType: String
    private val sharedId: String
    private val streamProfile: String?
    private val startOver: Boolean
    private val useSharedId: Boolean

    /**
     * Identity is the hash code, which includes content, so it changes once load swaps in new
     * data. equals is not overridden, so equality stays by reference.
     */
    override val identity: Int
        get() = hashCode()

    override var content: ContentData?
        private set

    constructor(episode: ContentData) : this(Builder(episode))

    constructor(builder: Builder) {
        this.content = builder.content
        this.refId = builder.refId
        this.refType = builder.refType
        this.sharedId = builder.sharedId
        this.useSharedId = builder.useSharedId
        this.startOver = builder.startOver
        this.streamProfile = builder.streamProfile
    }

    override fun isStartOver(): Boolean {
        return startOver
    }

    override fun hashCode(): Int {
        return Objects.hash(content, refId, refType, sharedId, useSharedId)
    }

    override fun load(): Completable {
        if (content?.isLoaded() == true) {
            // already loaded
            return Completable.complete()
        }

        // A Builder made from refId and sharedId sets useSharedId and so chooses the shared-id
        // lookup, while one made from content uses the plain refId lookup.
        val request = if (useSharedId) {
            ChannelRouter.loadDataBySharedId(refId, refType, sharedId, content)
        } else {
            ChannelRouter.loadData(refId, refType, content)
        }

        return request
            .doOnSuccess { contentData -> content = contentData }
            .toCompletable()
    }

    class Builder : EpisodeBuilder<EpisodeLoader.Builder> {

        // the default refId-less constructor
        constructor(content: ContentData) : super(content)

        // the refId/sharedId based constructor
        constructor(refId: String, refType: String, sharedId: String) : super(refId, refType, sharedId, true)
    }
}
