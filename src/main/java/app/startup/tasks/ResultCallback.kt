package app.startup.tasks

/**
 * Single-method callback invoked with one result.
 */
interface ResultCallback {
    fun onResult(result: h0.a0_2)
}
