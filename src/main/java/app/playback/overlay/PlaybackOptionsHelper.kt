package app.playback.overlay

import android.app.Activity
import app.content.ContentChecker
import com.symerex.client.connect.core.datasources.ContentData

/**
 * Lists a title's playback options in the overlay: those that play now first, then the airings to
 * come. Without up-sell, options that would need a purchase are left out.
 */
class PlaybackOptionsHelper(private val isUpSellEnabled: Boolean) {

    fun loadOptions(playable: List<ContentData>, upcoming: List<ContentData>, views: OptionsLoader.Views?,
                    activity: Activity?) {
        if (views == null) {
            return
        }
        val options = (playable + upcoming).filter { isUpSellEnabled || !ContentChecker.requiresPurchase(it) }
        OptionsLoader.show(views, options, activity, true)
    }
}
