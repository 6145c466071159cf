package app.mobile.platform.core.connect.recording

import app.content.loader.PreferenceStore
import com.symerex.client.auth.AuthController
import com.symerex.client.connect.core.aggregator.rest.AggregatorAPI
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.vending.VendingManager
import recording.series.storage.RecordingStorage
import rx.Completable

/**
 * Prepares the recordings of the signed-in profile: it holds what the recording screens need (the
 * storage, the signed-in user, the aggregator, the profile and the entitlements) and loads the
 * recordings once a profile is active.
 */
class RecordingInitializer(
        val recordingStorage: RecordingStorage,
        val authController: AuthController,
        val aggregatorAPI: AggregatorAPI,
        val profileManager: ProfileManager,
        val vendingManager: VendingManager,
        val sharedPrefsManager: PreferenceStore) {

    /** Loads the recordings of the active profile; fails when no one is signed in. */
    fun initialize(): Completable = Completable.defer {
        if (!authController.isLoggedIn() || profileManager.getActiveProfileId().isNullOrEmpty()) {
            Completable.error(IllegalStateException("no active profile"))
        } else {
            RecordingManager.repository.refreshRecordings()
        }
    }
}
