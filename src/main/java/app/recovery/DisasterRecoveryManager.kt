package app.recovery

import com.symerex.client.auth.data.Overrides
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.login.ProfileManager
import com.ncc.tv.platform.R

/**
 * Disaster recovery: when the platform's recording services are down, the app serves the
 * recordings it keeps on the device. A tester can force this mode with the disaster-recovery
 * override; the client config switches it per operator ("disaster_recovery_enabled").
 */
class DisasterRecoveryManager(private val profileManager: ProfileManager) {

    /** True when recordings come from the device only. */
    fun isActive(): Boolean =
            Overrides.getBoolean(R.string.pref_disaster_overrides_enabled) == true
                    || (profileManager.getActiveProfile() != null
                    && AppManager.dependencies.getClientConfig().getBoolean("disaster_recovery_enabled"))
}
