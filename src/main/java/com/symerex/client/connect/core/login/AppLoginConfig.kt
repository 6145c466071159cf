package com.symerex.client.connect.core.login

import android.content.Context
import app.content.loader.dictionary.Dictionary
import app.di.AuthProviders
import app.recents.device.DeviceManager
import app.startup.tasks.DeviceDeregisterTask
import app.startup.tasks.DeviceRegistrationTask
import app.task.sequence.ContextTask
import app.task.sequence.SerialTaskSequence
import app.client.shared.base.core.sequence.tasks.VendingLoginTask
import com.symerex.client.auth.AuthController
import com.symerex.client.connect.core.AppManager
import com.symerex.client.vending.VendingManager
import idm.IdmPlugin
import rx.Completable

/**
 * Builds the app's auth controller: tokens are issued by [idmPlugin] and belong to the active
 * profile of [profileManager].
 */
fun createAuthController(context: Context, profileManager: ProfileManager, idmPlugin: IdmPlugin): AuthController {
    AuthController.config.tokenRetriever = AuthController.ProfileTokenRetriever(profileManager)
    return AuthController(context, profileManager, idmPlugin)
}

/**
 * Builds the app's login controller. After a sign-in it loads the account's profiles, registers
 * the device with the account and loads the purchases; signing out deregisters the device and
 * drops the profiles. The user is asked for credentials through [loginConfig].
 */
fun createLoginController(authController: AuthController,
                          profileManager: ProfileManager,
                          vendingManager: VendingManager,
                          deviceManager: DeviceManager,
                          clientDictionary: Dictionary,
                          loginConfig: AuthProviders): LoginController {
    lateinit var controller: LoginController
    val context: Context = AppManager.getContext()
    val loginSequence: (String?) -> Completable = { reason ->
        sequenceOf(
                ProfileManager.InitAndFetchProfilesTask(profileManager, context, null),
                DeviceRegistrationTask(context, deviceManager, false, null),
                VendingLoginTask(vendingManager, controller, context),
                recordingManagerTask(authController, profileManager, context))
                .doOnSubscribe { controller.loginSequenceError = null }
                .doOnError { error -> controller.loginSequenceError = error }
    }
    val logoutSequence: () -> Completable = {
        sequenceOf(DeviceDeregisterTask(deviceManager, context)).doOnCompleted { profileManager.clearLoadedProfiles() }
    }
    controller = LoginController(authController,
            userCredentialsPrompter = loginConfig.userCredentialsPrompter,
            loginSequenceGetter = loginSequence,
            logoutSequenceGetter = logoutSequence)
    return controller
}

private fun sequenceOf(vararg tasks: ContextTask): Completable = SerialTaskSequence().addTasks(tasks.asList()).build()


/** After a sign-in the DVR recordings are loaded and kept in sync (the task sets up the RecordingManager). */
private fun recordingManagerTask(authController: AuthController, profileManager: ProfileManager, context: Context): ContextTask {
    val component = AppManager.getDependencies() as app.di.AppComponent.RestComponent
    return com.symerex.client.connect.core.login.tasks.InitializeRecordingManager(component.getRecordingManager(), authController,
            profileManager, app.mobile.platform.core.connect.recording.RecordingsRefreshPolicyHandler(), component.getPreferenceStore(), context)
}
