package app.di

import com.symerex.client.connect.core.AppManager

/**
 * Holds the AppManager given to providers. It is open, so it can be subclassed.
 */
open class AppModule(val appManager: AppManager)
