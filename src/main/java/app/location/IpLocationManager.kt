package app.location

import android.content.Context
import app.content.loader.DeviceInfo2
import com.symerex.client.connect.core.location.LocationChecker
import com.symerex.client.connect.core.login.LoginController
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.core.util.clientconfig.ClientConfig
import rx.Observable
import rx.subjects.BehaviorSubject

/**
 * Where the platform places the user by network address: the designated market area (DMA) the
 * guide is built for, and whether the guide data of that area is loaded.
 */
class IpLocationManager(val context: Context,
                        val deviceInfo: DeviceInfo2,
                        val locationChecker: LocationChecker,
                        val clientConfig: ClientConfig,
                        val profileManager: ProfileManager,
                        val loginController: LoginController) {

    /** The market area state: the last area-change alert shown to the user. */
    class DmaState {
        @JvmField
        @Volatile
        var lastAlert: String? = null
    }

    /** Whether the guide of the user's area has been loaded. */
    class Cache {
        @Volatile
        var isLoaded: Boolean = false
    }

    private val ipChanges = BehaviorSubject.create<String>()

    @JvmField
    val dmaState = DmaState()

    /** Emits the device's network address: the last known one, then each change. */
    fun getIpChanges(): Observable<String> = ipChanges.asObservable()

    /** The device's network address changed (the market area may have changed with it). */
    fun onIpChanged(address: String) {
        ipChanges.onNext(address)
    }

    @JvmField
    val cache = Cache()
}
