package app.tv.profile.dvr

import app.NavHost
import app.tv.profile.pin.ProfileSelectionFragment

/**
 * "Who's watching" shown before a recording opened by a deep link: once a profile is chosen, the deep link's
 * navigation is completed (the recordings of that profile are shown).
 */
class RecordingProfileSelectionFragment : ProfileSelectionFragment() {

    override fun onSwitchDone() {
        super.onSwitchDone()
        (navHost as? NavHost)?.onNavigationComplete()
    }

    override fun getTitle(): String = "Recordings/Profile Selection"
}
