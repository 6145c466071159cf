package app.di

import android.content.Context

/**
 * Module holding the context the service graph is built for; the rest graph is itself one.
 */
open class ServiceModule(val context: Context?)
