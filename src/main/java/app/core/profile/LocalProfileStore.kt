package app.core.profile

import app.content.loader.PreferenceStore
import com.google.gson.JsonParseException
import com.symerex.client.connect.core.profile.LocalProfileData
import com.symerex.client.connect.core.profile.LocalProfiles

/**
 * Reads and writes the profiles remembered on this device ("local_profiles" in the app
 * preferences), most recently active first.
 */
class LocalProfileStore(private val preferenceStore: PreferenceStore) {

    @JvmField
    var localProfiles: LocalProfiles = read()

    private var loaded = true

    private fun read(): LocalProfiles {
        val json = preferenceStore.prefs.getString(KEY, null)
        val profiles = try {
            if (json != null) preferenceStore.gson.fromJson(json, LocalProfiles::class.java) else null
        } catch (e: JsonParseException) {
            null
        }
        return profiles ?: LocalProfiles()
    }

    /** Reads the stored profiles again unless they were read already. */
    fun ensureLoaded() {
        if (!loaded) {
            localProfiles = read()
            loaded = true
        }
    }

    fun save() {
        preferenceStore.editor.putString(KEY, preferenceStore.gson.toJson(localProfiles))
        preferenceStore.editor.apply()
    }

    /** The remembered data of the profile, or null when it has none. */
    fun getProfileData(profileId: String?): LocalProfileData? =
            localProfiles.local_profiles.firstOrNull { it.profile_id.equals(profileId, ignoreCase = true) }

    /** Remembers the live channel the profile watched before the one playing, or last (auto-tune and "last channel" tune it). */
    fun setPreviousChannel(profileId: String?, channelId: String) {
        if (profileId.isNullOrEmpty()) {
            return
        }
        val data = getProfileData(profileId) ?: LocalProfileData().also {
            it.profile_id = profileId
            localProfiles.local_profiles.add(it)
        }
        data.previous_channel_id = channelId
        save()
    }

    companion object {
        const val KEY = "local_profiles"
    }
}
