package app.settings.agegate

import app.recents.ComponentProvider

/**
 * Whether the operator runs the app behind an age gate ("enable_age_gate" in the client config); an
 * age-gated device is not registered or deregistered by the app.
 */
class AgeGateConfig {
    fun isConnectAgeGated(): Boolean = ComponentProvider.getClientConfig().getBoolean("enable_age_gate") == true
}
