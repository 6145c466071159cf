package app.vending

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** Runs the vending engine's work on its own thread; the first sync starts right away. */
class VendingWorker(private val engine: VendingEngine) {

    private val executor: ExecutorService = Executors.newSingleThreadExecutor { r ->
        Thread(r, "VendingWorker").apply { isDaemon = true }
    }

    init {
        executor.execute { engine.syncPurchases() }
    }

    fun shutdown() {
        executor.shutdownNow()
    }
}
