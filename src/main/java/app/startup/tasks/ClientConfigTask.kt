/*
 * Refreshes the client configuration at startup and then applies it to the session length
 * preference, the auth controller's single-pass flag and the REST URL's thumbnail API flag. When
 * online, execute refreshes the config over the network. When offline, it goes straight to
 * configureSession, so the values clientConfig already holds are applied. configureSession is the
 * only place the task reports success, and a failed refresh ends the task through taskError
 * instead.
 */
package app.startup.tasks

import android.content.Context
import app.recents.ComponentProvider
import app.content.loader.PreferenceStore
import app.di.AppComponent.RestComponent
import app.logging.Logger2
import app.task.sequence.ContextTask
import com.symerex.client.auth.AuthController
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.event.EventConstants
import com.symerex.client.connect.core.util.clientconfig.ClientConfig
import com.symerex.client.rest.MobiRestURL

public class ClientConfigTask
    (
        context: Context,
        /**
         * The current client configuration
         */
        val clientConfig: ClientConfig
) : ContextTask(context) {

    val TAG = ClientConfigTask::class.java.simpleName

    /**
     * Applies the client config to the session length preference, the auth controller and the REST URL
     */
    fun configureSession() {
        // TV and mobile builds keep separate session lengths, and the key chosen here is the same
        // one written on the next line.
        val lengthKey = if (AppManager.isSupported) "tv_session_length_minutes" else "mobile_session_length_minutes"

        PreferenceStore.getInstance().editor.putInt(if (!AppManager.isSupported) "mobile_session_length_minutes" else "tv_session_length_minutes", clientConfig.getInt(lengthKey)).commit()

        val authController: AuthController = (AppManager.dependencies as RestComponent).authController

        val isSinglePassAuthEnabled = clientConfig.getBoolean("support_single_pass_auth")
        authController.config.singlePassAuthEnabled = isSinglePassAuthEnabled


        val restUrl: MobiRestURL = AppManager.getStartupManager().getRestUrl()
        val uses52Api = ComponentProvider.getClientConfig().getBoolean("use_thumbnail_api_v5_2")
        // Comparing with true maps a null flag to false.
        restUrl.setUses52Api(uses52Api == true)

        // completes once the whole config is applied, so the next task sees the API flag too
        taskComplete()
    }

    // Always false, so the task never reports itself as already done before execute.
    override fun isCompleted(): Boolean {
        return false
    }

    override fun execute() {
        // refresh client config
        val restComponent: RestComponent? =
                AppManager.dependencies as RestComponent

        // When offline, no refresh is attempted and the config already held is applied directly.
        if (!restComponent!!.networkManager.isNetworkOnline) {
            configureSession()

            return
        }

        clientConfig.refresh(context, object : ClientConfig.Callback {
            override fun onCompleted() {
                Logger2.getInstance().log(TAG,
                        EventConstants.LogLevel.DEBUG, "LoadClientConfig: taskComplete")

                configureSession()
            }

            override fun onError(ex: Throwable) {
                Logger2.getInstance().log("Startup Sequence", EventConstants.LogLevel.ERROR,
                        "Failed to load Client Config $ex ")
                taskError(ex)
            }
        })
    }
}
