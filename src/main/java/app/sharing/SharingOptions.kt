package app.sharing

import app.client.connect.common.core.recents.SharingPreferences

/**
 * Whether ad tracking must be limited: true once the user has declined viewership data sharing.
 */
class SharingOptions(private val preferences: SharingPreferences = SharingPreferences()) {
    fun read(): Boolean = preferences.isOptedOut
}
