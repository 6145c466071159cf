package app.content.loader

import com.google.android.gms.ads.identifier.AdvertisingIdClient

/**
 * Rx success callback that writes the received advertising id into the shared DeviceInfo3,
 * replacing its current value.
 */
internal class AdvertisingIdConsumer(private val deviceInfo: DeviceInfo3) : rx.functions.Action1<AdvertisingIdClient.Info> {
    override fun call(adIdInfo: AdvertisingIdClient.Info) {
        deviceInfo.advertisingId = adIdInfo.id
    }
}
