/*
 * Lists the profile's series recordings, sorted by series name, each time the view is created.
 * Choosing one builds a RecordingSeriesFragment for that series, which replaces the current
 * screen. An empty list shows "No subscriptions".
 */
package app.tv.menu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.NavHost
import app.mainmenu.BaseModuleFragment
import app.recents.ChannelRouter
import app.settings.menu.SettingsOptions
import app.tv.recordings.details.RecordingSeriesFragment
import com.symerex.client.connect.core.recording.RecordingManager

/**
 * The series the profile subscribed to (set to record); choosing one opens its recordings.
 */
class SubscriptionsFragment : BaseModuleFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val screen = SettingsOptions(inflater, container, "Subscriptions")
        // Read once per view creation, so changes appear only after the view is built again.
        val series = RecordingManager.recordingStorage.getAllSeriesRecordings().sortedBy { it.series_name }
        screen.setText(if (series.isEmpty()) "No subscriptions" else null)
        for (seriesRecording in series) {
            screen.addOption(seriesRecording.series_name) {
                val fragment = RecordingSeriesFragment()
                // The series recording is turned into content on click, not when the list is
                // built.
                fragment.setContent(ChannelRouter.fromSeriesRecording(seriesRecording))
                (navHost as? NavHost)?.replaceFragment(fragment, true)
            }
        }
        // Focus starts on the first entry so the remote can move through the list right away.
        screen.focusFirst()
        return screen.root
    }

    override fun getTitle(): String = "Subscriptions"
}
