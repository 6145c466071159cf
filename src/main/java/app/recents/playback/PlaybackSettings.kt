package app.recents.playback

import app.assets.AssetImageLoader
import com.symerex.client.connect.core.AppManager

/** Playback-related settings of the graph, with the operator's bundled artwork. */
open class PlaybackSettings {
    /** Loads the operator's bundled images (logos ...). */
    val imageLoader: AssetImageLoader
        get() = AppManager.dependencies.getOperatorConfigLoader().imageLoader
}
