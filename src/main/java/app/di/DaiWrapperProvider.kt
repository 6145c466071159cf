package app.di

import com.symerex.client.connect.core.AppManager
import javax.inject.Provider
import player.session.wrappers.DaiWrapper

/**
 * get() returns a new wrapper on each call, never null despite the nullable type.
 */
class DaiWrapperProvider(val module: AppModule) : Provider<DaiWrapper?> {
    override fun get(): DaiWrapper? {
        // Throws when the application context is missing or not an AppManager.
        AppManager.getAppContext() as AppManager
        return DaiWrapper()
    }
}
