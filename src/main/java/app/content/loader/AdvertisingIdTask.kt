package app.content.loader

import com.google.android.gms.ads.identifier.AdvertisingIdClient
import java.util.concurrent.Callable

/**
 * Fetches advertising id info for the DeviceInfo3 context; the Play services call blocks, so it
 * must run off the main thread.
 */
internal class AdvertisingIdTask(private val deviceInfo: DeviceInfo3) :
    Callable<AdvertisingIdClient.Info> {
    override fun call(): AdvertisingIdClient.Info {
        return AdvertisingIdClient.getAdvertisingIdInfo(deviceInfo.context)
    }
}
