package app.content.loader

import java.util.concurrent.Callable

internal class AdvertisingIdTask(private val deviceInfo: DeviceInfo3) :
    Callable<e.e.a.c.a.a.a.a_2> {
    /**
     * Callable lets this lookup run off the calling thread.
     */
    override fun call(): e.e.a.c.a.a.a.a_2 {
        return e.e.a.c.a.a.a.b(deviceInfo.context)
    }
}
