package app.di

import app.recents.DnsHandler
import com.symerex.client.connect.core.AppManager
import javax.inject.Provider

/**
 * get() returns a new handler on each call, never null despite the nullable type.
 */
class DnsHandlerProvider(val module: AppModule) : Provider<DnsHandler?> {
    override fun get(): DnsHandler? {
        // Throws when the application context is missing or not an AppManager.
        AppManager.getAppContext() as AppManager
        return DnsHandler()
    }
}
