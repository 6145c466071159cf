package app.core

import app.core.prefs.ConfigPreferences
import com.ncc.tv.platform.R

/**
 * The server environment the build talks to. A tester can pick another one (staging ...) in the
 * configuration preferences.
 */
object AppEnvironment {
    const val PRODUCTION = "production"

    val name: String
        get() = ConfigPreferences.getString(R.string.pref_config_prepopulated_environments) ?: PRODUCTION

    override fun toString(): String = name
}
