/*
 * Binds a list of ContentData options to the overlay's RecyclerView as a vertical list, with rows
 * presented through a PlaybackOptionAdapter that carries the autoPlay flag.
 */
package app.playback.overlay

import android.app.Activity
import android.view.View
import android.widget.ProgressBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.playback.flow.PlaybackOptionAdapter
import com.ncc.tv.platform.R
import com.symerex.client.connect.core.datasources.ContentData
import ui.list.ContentAdapter

/**
 * Puts playback options into the options overlay.
 */
object OptionsLoader {

    /** The views of the playback options overlay. */
    class Views(val root: View) {
        val spinner: ProgressBar = root.findViewById(R.id.playback_options_spinner)
        val optionsContainer: RecyclerView = root.findViewById(R.id.playback_options_list)
        val closeButton: View = root.findViewById(R.id.playback_options_close)
    }

    fun show(views: Views, options: List<ContentData>, activity: Activity?, autoPlay: Boolean) {
        views.optionsContainer.layoutManager = LinearLayoutManager(views.root.context)
        // The options are copied into a new list, so later changes to the caller's list do not
        // reach the adapter. Setting a new adapter replaces any earlier options.
        views.optionsContainer.adapter = ContentAdapter(ArrayList<Any?>(options), activity, PlaybackOptionAdapter(autoPlay))
    }
}
