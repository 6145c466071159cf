package app.core.util.debug

import android.app.Application
import android.os.StrictMode

/**
 * Debug aids a tester turns on in the debug overrides: StrictMode reports disk and network access
 * on the main thread and leaked resources to the log.
 */
class DebugTools {
    fun install(app: Application) {
        StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.Builder()
                .detectDiskReads()
                .detectDiskWrites()
                .detectNetwork()
                .penaltyLog()
                .build())
        StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder()
                .detectLeakedClosableObjects()
                .detectActivityLeaks()
                .penaltyLog()
                .build())
    }
}
