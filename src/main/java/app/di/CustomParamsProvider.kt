package app.di

import com.symerex.client.connect.core.AppManager
import javax.inject.Provider
import player.session.wrappers.CustomParamsWrapper

/**
 * get() returns a new wrapper on each call, never null despite the nullable type.
 */
class CustomParamsProvider(val module: AppModule) : Provider<CustomParamsWrapper?> {
    override fun get(): CustomParamsWrapper? {
        // Throws when the application context is missing or not an AppManager.
        AppManager.getAppContext() as AppManager
        return CustomParamsWrapper()
    }
}
