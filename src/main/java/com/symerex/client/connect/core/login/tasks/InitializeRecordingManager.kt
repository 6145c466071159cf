/*
 * Sets up the static, shared state of RecordingManager: the storage, an API wrapper, a recordings
 * state built from cached recordings, a repository and a recording initializer. A feature-config
 * flag chooses between V53RecordingRepository and RecordingSyncRepository. When a profile id is
 * active, it starts a background refresh of recordings and completes at once without waiting for
 * it; without one, the task fails. isCompleted reports done when recordings are disabled or when
 * RecordingManager.isSeriesLoaded is set, which execute sets to true before building the rest.
 */
package com.symerex.client.connect.core.login.tasks

import android.content.Context
import app.common.CollectionUtils
import app.Models
import app.di.AppComponent as AppComponentImpl
import app.logging.Logger2
import app.mobile.platform.core.connect.recording.LocalRecordingsObserver
import app.mobile.platform.core.connect.recording.RecordingInitializer
import recording.series.RecordingSyncRepository
import app.mobile.platform.core.connect.recording.RecordingsRefreshPolicyHandler
import app.mobile.platform.core.connect.recording.V53RecordingRepository
import recording.series.api.GuideApiWrapper
import app.mobile.platform.core.connect.settings.SettingsStore
import app.task.sequence.ContextTask
import app.content.loader.PreferenceStore
import app.content.loader.ViewUtils
import com.symerex.client.auth.AuthController
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.aggregator.rest.AggregatorAPI
import com.symerex.client.connect.core.featureflags.FeatureFlags
import com.symerex.client.connect.core.log.event.EventConstants
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.vending.VendingManager
import com.ncc.tv.platform.R
import rx.schedulers.Schedulers

/**
 * Initializes the RecordingManager by creating the appropriate RecordingRepository and refreshes the recordings list.
 *
 *
 * @param recordingManager The RecordingManager to initialize.
 * @param authController used to instantiate the various elements used to initialize the RecordingRepository back-end services.
 * @param profileManager Used to determine the profile id.
 * @param recordingsRefreshPolicyHandler Used to refresh the saved recordings list.
 * @param sharedPrefsManager Shared preferences manager.
 */
class InitializeRecordingManager(
    private val recordingManager: RecordingManager,
    private val authController: AuthController,
    private val profileManager: ProfileManager,
    private val recordingsRefreshPolicyHandler: RecordingsRefreshPolicyHandler,
    private val sharedPrefsManager: PreferenceStore,
    context: Context
) : ContextTask(context) {

    /**
     * isSeriesLoaded is static on RecordingManager, so with recordings enabled this also reflects
     * any earlier run that set it.
     */
    override fun isCompleted(): Boolean {
        // When recordings are enabled the task waits until the RecordingManager has been initialized.
        var seriesDataLoaded = true
        if (FeatureFlags.isRecordingEnabled()) {
            seriesDataLoaded = (RecordingManager.isSeriesLoaded)
        }
        return seriesDataLoaded
    }

    override fun execute() {
        // The dependency graph is cast to RestComponent. If it has another type, the cast throws
        // and execute stops before any RecordingManager field is set.
        val component = AppManager.getDependencies()
        val recordingManager = recordingManager
        val guideConnector = AppManager.getModels().serviceProvider.guideServices
        val authController = authController
        val restComponent = component as AppComponentImpl.RestComponent
        val recordingStorage = restComponent.guideCache()
        SettingsStore.getValue(R.string.pref_recording_endpoint_v5_3_overrides_enabled)
        // Read once, then both stored on RecordingManager and used to pick the repository, so the
        // two agree for this run.
        val forceV5_3 = Models.getFeatureConfig().isEnabled("use_recording_endpoint_v5_3")
        val aggregatorAPI = restComponent.authRestProvider().getNewService(AggregatorAPI::class.java) as AggregatorAPI
        val newRecordingProfileManager = restComponent.profileManager()
        val vendingManager = VendingManager.getInstance()
        val sharedPrefsManager = sharedPrefsManager

        // Set before the API, repository and initializer are built, not after the refresh;
        // isCompleted reads this flag.
        RecordingManager.isSeriesLoaded = true

        RecordingManager.useRecordingEndpointV53 = forceV5_3
        RecordingManager.recordingStorage = recordingStorage

        // Built from the guide services, the auth controller and the REST component's profile
        // manager, not the task's own profileManager. The repository below uses this same api
        // instance.
        RecordingManager.api = GuideApiWrapper(guideConnector, authController, newRecordingProfileManager)

        // The state is filled from cached recordings first, so it holds data before the network
        // refresh returns.
        RecordingManager.recordingsState = recordingManager.createRecordingsState(recordingManager.loadCachedRecordings())

        RecordingManager.repository = if (forceV5_3) {
                V53RecordingRepository(RecordingManager.api, RecordingManager.recordingStorage)
            } else {
                RecordingSyncRepository(RecordingManager.api, RecordingManager.recordingStorage)
            }

        // Instantiate the Recording Initializer.
        RecordingManager.recordingInitializer = RecordingInitializer(RecordingManager.recordingStorage, authController, aggregatorAPI, newRecordingProfileManager, vendingManager, sharedPrefsManager)

        if (ViewUtils.shouldLoadLocalRecordings()) {
            // The local observer is subscribed only when ViewUtils allows loading local
            // recordings, and the subscription is not kept.
            RecordingManager.repository.observeRecordings().subscribe(LocalRecordingsObserver.INSTANCE)
        }

        val profileGuid = profileManager.getActiveProfileId()
        // hasText treats a missing or blank id as absent. In that case no refresh starts and the
        // task ends with an error, while the RecordingManager fields set above stay in place.
        if (CollectionUtils.hasText(profileGuid)) {
            // Refresh the recordings list on a background thread.
            Logger2.getInstance().log(TAG, EventConstants.LogLevel.INFO, "refreshing recordings")
            // Passes true and the launch_sequence label to the refresh policy handler. The work
            // runs on the io scheduler, and errors are only logged along with their stack trace.
            recordingsRefreshPolicyHandler.refreshRecordings(true, "launch_sequence")
                    .subscribeOn(Schedulers.io())
                    .subscribe({ Logger2.getInstance().log(TAG, EventConstants.LogLevel.INFO, "Recordings refreshed!") }) { throwable ->
                        Logger2.getInstance().log(TAG, EventConstants.LogLevel.ERROR, "Error refreshing recordings: $throwable")
                        Logger2.getInstance().logMessage(TAG, EventConstants.LogLevel.ERROR, CollectionUtils.getStackTraceString(throwable))
                    }
            // Completes right after subscribing, without waiting for the refresh to finish.
            taskComplete()
        } else {
            taskError(Throwable("Error initializing recording manager - invalid profile id"))
        }
    }

    companion object {

        private const val TAG = "InitializeRecordingManagerTask"
    }
}
