package app.recents.network

import android.content.Context
import app.content.loader.PreferenceStore

/**
 * The network identity and debug overrides of this installation: the app context and preference
 * store they are read from, the device's public IP address as the location check found it, and
 * whether this is a production (not lite/debug) build. Overrides are boolean preferences named by
 * string resources.
 */
object NetworkAddressHolder {

    lateinit var context: Context
    lateinit var preferences: PreferenceStore

    @JvmField var isLiteBuild: Boolean = false
    @JvmField var isProduction: Boolean = true

    /** The network the device is on now. */
    @JvmField val current: Info = Info()

    /** The public IP address of the device, null when unknown. */
    var ipAddress: String?
        get() = current.ipAddress
        set(value) {
            current.ipAddress = value
        }

    val instance: NetworkAddressHolder
        get() = this

    /** The override stored under the key the string resource names; null when none is set. */
    fun read(keyResId: Int): Boolean? {
        if (!this::context.isInitialized || !this::preferences.isInitialized) {
            return null
        }
        val key = context.getString(keyResId)
        return if (preferences.prefs.contains(key)) preferences.prefs.getBoolean(key, false) else null
    }

    /** Forgets what is known of the current network (it is detected again). */
    fun reset() {
        current.reset()
    }

    /** Forgets the network and the overrides' cached values. */
    fun clear() {
        current.reset()
    }

    /** What is known of a network: the device's address on it and its ad zone. */
    class Info {
        @Volatile var ipAddress: String? = null
        @Volatile var adZone: String? = null

        fun reset() {
            ipAddress = null
            adZone = null
        }
    }

    /** An override setting of the debug settings screen. */
    class Settings(private val keyResId: Int) {
        fun read(): Boolean? = NetworkAddressHolder.read(keyResId)
    }

    /** The defaults used when no override is set: none. */
    object Defaults {
        fun read(): Boolean? = null
    }
}
