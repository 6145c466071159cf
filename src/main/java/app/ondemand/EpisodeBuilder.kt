/*
 * Collects the identifiers and playback options that a loader's constructor copies out. The
 * self-typed generic lets withConfiguration return the concrete subclass builder for chaining.
 */
package app.ondemand

import e.a.a.a.b.inline.InlineInfoExtras
import com.symerex.client.connect.core.datasources.ContentData

open class EpisodeBuilder<T : EpisodeBuilder<T>> {

    val refId: String
    val refType: String
    val sharedId: String
    var streamProfile: String? = null
    var useSharedId: Boolean = false
    var startOver: Boolean = false
    var content: ContentData? = null

    /** The network the content is shown for (the screen's provider network), null when none. */
    @JvmField
    var network: String? = null

    constructor(refId: String, refType: String, sharedId: String, useSharedId: Boolean) {
        this.refId = refId
        this.refType = refType
        this.sharedId = sharedId
        this.useSharedId = useSharedId
    }

    /**
     * Building from content sets useSharedId to false, so a loader built this way looks content up
     * by refId alone.
     */
    constructor(content: ContentData) : this(content.id, content.refType, content.sharedId, false) {
        this.content = content
    }

    fun withConfiguration(configuration: InlineInfoExtras): T {
        streamProfile = configuration.streamProfile
        // Configuration can only turn start-over on, so a false value leaves an earlier true in
        // place.
        if (configuration.startOver) {
            startOver = true
        }
        return this as T
    }
}
