package app.tv.profile.pin

import app.settings.menu.profiles.ProfileMenuFragment

/**
 * "Who's watching" opened by a deep link: the account's profiles; choosing one makes it the active profile, with
 * the loading indicator shown while the switch runs.
 */
open class ProfileSelectionFragment : ProfileMenuFragment() {
    init {
        ui = true
    }

    override fun getTitle(): String = "Profile Selection"
}
