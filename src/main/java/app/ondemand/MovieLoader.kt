/*
 * Loads one movie's content on demand from a Builder's identifiers, skipping the fetch when
 * content is already loaded and otherwise replacing content with ChannelRouter's result. Two
 * loaders count as equal when their refIds match, while identity also covers content and the
 * lookup fields, so equal loaders can report different identities.
 */
package app.ondemand

import app.recents.ChannelRouter
import e.a.a.a.b.inline.InlineInfoModel
import app.logging.Logger2
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.log.event.EventConstants
import java.util.Objects
import rx.Completable

class MovieLoader : InlineInfoModel {

    private val refId: String
    private val refType: String
    private val sharedId: String
    private val streamProfile: String?
    private val useSharedId: Boolean
    private val startOver: Boolean

    /** The network the movie is shown for, null when none. */
    val network: String?

    /**
     * Includes content, so it changes when a load replaces content.
     */
    override val identity: Int
        get() = Objects.hash(content, refId, refType, sharedId, useSharedId)

    override var content: ContentData?
        private set

    constructor(builder: Builder) {
        this.content = builder.content
        this.refId = builder.refId
        this.refType = builder.refType
        this.sharedId = builder.sharedId
        this.useSharedId = builder.useSharedId
        this.startOver = builder.startOver
        this.streamProfile = builder.streamProfile
        this.network = builder.network
    }

    override fun isStartOver(): Boolean {
        return startOver
    }

    /**
     * Hashes refId alone to stay consistent with equals, so loaders for the same refId collide in
     * hashed collections whatever their content.
     */
    override fun hashCode(): Int {
        return Objects.hash(refId)
    }

    override fun equals(other: Any?): Boolean {
        return if (other == null || other !is MovieLoader) {
            false
        } else {
            this.refId == other.refId
        }
    }

    override fun load(): Completable {
        if (content?.isLoaded() == true) {
            // already loaded
            return Completable.complete()
        }

        val request = if (useSharedId) {
            ChannelRouter.loadDataBySharedId(refId, refType, sharedId, content)
        } else {
            ChannelRouter.loadData(refId, refType, content)
        }

        // On failure the refId is logged and the error still reaches the returned Completable,
        // since doOnError does not consume it; content is left as it was.
        return request
            .doOnSuccess { contentData -> content = contentData }
            .doOnError { e ->
                Logger2.getLog().log(TAG, EventConstants.LogLevel.ERROR, "Could not load movie for refId {}", refId)
            }
            .toCompletable()
    }


    /**
     * Builders can only be created inside this module, and the refId constructor uses the
     * shared-id lookup unless useSharedId is passed as false.
     */
    class Builder : EpisodeBuilder<MovieLoader.Builder> {

        /**
         * @param content the content data
         */
        internal constructor(content: ContentData) : super(content)

        /**
         * Constructor by refId
         */
        internal constructor(
            refId: String,
            refType: String,
            sharedId: String = "",
            useSharedId: Boolean = true
        ) : super(refId, refType, sharedId, useSharedId)
    }

    companion object {

        private val TAG = "v1"
    }

}
