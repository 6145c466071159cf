package app.di

import android.content.Context

/**
 * A Context wrapper that is open, so it can be subclassed.
 */
open class ContextHolder(@JvmField val context: Context) {
    companion object {
        /** The application context, set once at start. */
        var context: Context? = null
    }
}
