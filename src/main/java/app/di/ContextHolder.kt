package app.di

import android.content.Context

/**
 * A Context wrapper that is open, so it can be subclassed.
 */
open class ContextHolder(val context: Context)
