/*
 * Snapshot of memory use and thread count, with two flags computed once at construction.
 */
package app.content.loader

data class MemoryStats constructor(
    val usedMemory: Long,
    val maxMemory: Long,
    val freeMemory: Long,
    val threadCount: Int
) {
    /**
     * For example, 1 MB free of 64 MB max is 1.56%, so the flag is true.
     */
    val isLowMemory = freeMemory.toFloat() * 100 / maxMemory < 2
    val isManyThreads = threadCount > 200
}
