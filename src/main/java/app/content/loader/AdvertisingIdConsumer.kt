package app.content.loader

internal class AdvertisingIdConsumer(private val deviceInfo: DeviceInfo3) : l0.j0.b<e.e.a.c.a.a.a.a_2> {
    override fun call(adIdInfo: e.e.a.c.a.a.a.a_2) {
        // Overwrites any earlier advertisingId; adLimitEnabled is left unchanged.
        deviceInfo.advertisingId = adIdInfo.a
    }
}
