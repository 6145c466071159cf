/*
 * Builds a lazy Completable that first runs RemoteConfigFunctions.configFunction, then fetches the
 * remote logging config from CoreAPI, hands the result to RemoteLoggingConfigSaver and passes
 * failures to RemoteConfigFunctions.errorHandler. Nothing executes until the returned Completable
 * is subscribed, and then the work runs on the io scheduler.
 */
package app.logging.remote

import app.logging.remote.RemoteConfigFunctions
import android.content.Context
import android.os.Build
import com.symerex.client.connect.core.log.remotelogging.RemoteLoggingManager
import com.symerex.client.rest.CoreAPI
import rx.Completable
import rx.functions.Func0
import rx.schedulers.Schedulers

/** Loads the remote logging config, using the partner-specific request when a partner id is available. */
class RemoteLoggingConfigLoader(
        private val context: Context,
        private val api: CoreAPI,
        private val partnerId: String,
        private val appKey: String,
        appVersion: String,
        versionCode: String,
        build: String,
        private val fallbackId: String) : Func0<Any> {

    override fun call(): Any {
        // The choice between the two requests depends only on this resolved value, not on the
        // partnerId constructor argument, which is sent as the first parameter either way.
        val resolvedPartnerId = RemoteLoggingManager.resolvePartnerId(context)
        return Completable.fromAction(RemoteConfigFunctions.configFunction)
                .andThen(
                        when (resolvedPartnerId.isNullOrEmpty()) {
                            false -> api.getRemoteLoggingConfigWithPartnerId(
                                    partnerId,
                                    appKey,
                                    "android",
                                    Build.VERSION.RELEASE,
                                    Build.MODEL,
                                    resolvedPartnerId
                            )
                            // With a null or empty resolved id the plain request is used, and
                            // fallbackId fills the last slot instead.
                            true -> api.getRemoteLoggingConfig(
                                    partnerId,
                                    appKey,
                                    "android",
                                    Build.VERSION.RELEASE,
                                    Build.MODEL,
                                    fallbackId
                            )
                        }
                )
                .doOnNext(RemoteLoggingConfigSaver)
                .toCompletable()
                .doOnError(RemoteConfigFunctions.errorHandler)
                .subscribeOn(Schedulers.io())
    }
}
