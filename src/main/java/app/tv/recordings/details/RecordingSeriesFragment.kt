/*
 * Builds a list screen of a series' recordings from the content passed to setContent before the
 * view is created. Each recording becomes an episode content item. Choosing one replaces this
 * screen on the navigation host with the recording details for that episode, carrying over this
 * screen's flow action.
 */
package app.tv.recordings.details

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.NavHost
import app.mainmenu.BaseModuleFragment
import app.recents.ChannelRouter
import app.settings.menu.SettingsOptions
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.recording.RecordingUtils
import e.a.a.a.a.moviedetails.RecordingDetailsFragment

/**
 * The recorded episodes of a series: one entry per recording; choosing one opens its details.
 */
class RecordingSeriesFragment : BaseModuleFragment() {
    /**
     * Stays null if setContent is never called; the screen then shows an empty title and "No
     * recordings".
     */
    private var content: ContentData? = null

    /** The series whose recordings are listed. */
    fun setContent(content: ContentData) {
        this.content = content
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val series = content
        val screen = SettingsOptions(inflater, container, series?.title ?: series?.name ?: "")
        // Recordings are looked up by the series id, or by the content's own id when it has no
        // series id.
        val seriesId = series?.seriesId ?: series?.id
        val recordings = if (seriesId != null) RecordingUtils.getRecordingsForSeries(seriesId) else emptyList()
        // Passing null clears the message when there is at least one recording.
        screen.setText(if (recordings.isEmpty()) "No recordings" else null)
        for (recording in recordings) {
            val episode = ChannelRouter.fromRecording(recording)
            // The option label falls back from the episode title, to the episode name, to the
            // recording's name.
            screen.addOption(episode.title ?: episode.name ?: recording.name) {
                val details = RecordingDetailsFragment()
                details.setContent(episode)
                // Passing the flow action on lets the details screen continue the same flow.
                details.flowAction = flowAction
                (navHost as? NavHost)?.replaceFragment(details, true)
            }
        }
        screen.focusFirst()
        return screen.root
    }

    override fun getTitle(): String = "Recordings/Series"
}
