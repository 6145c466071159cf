package recording.series.api

import com.symerex.client.auth.AuthController
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.rest.GuideAPI

/**
 * The guide service as the recording code calls it: with the account and profile the recordings
 * belong to.
 */
class GuideApiWrapper(
    guideApi: GuideAPI,
    @JvmField val authController: AuthController,
    profiles: ProfileManager
) {

    /** Gives the account the recordings belong to. */
    fun interface AccountProvider {
        fun getAccountId(): String
    }

    /** Gives the profile the recordings belong to. */
    fun interface ProfileProvider {
        fun getActiveProfileId(): String
    }

    @JvmField
    val guideApi: GuideAPI = guideApi

    val guideAPI: GuideAPI
        get() = guideApi

    @JvmField
    val accountProvider = AccountProvider { profiles.accountId.orEmpty() }

    @JvmField
    val profileManager = ProfileProvider { profiles.activeProfile?.profile_id.orEmpty() }

    /** The recordings the refreshes list: all of them. */
    @JvmField
    val recordingFilter = "all"

    fun accountId(): String = accountProvider.getAccountId()

    fun profileId(): String = profileManager.getActiveProfileId()
}
