package app.parentalcontrols

import android.app.Activity
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.core.util.clientconfig.ClientConfig
import com.symerex.platform.identity.rest.AuthManagerServiceApi
import retrofit2.HttpException
import rx.Completable
import rx.Single

/**
 * The account's parental PIN and parental-control switch, kept by the identity service. A PIN the
 * service rejects (HTTP 400, 401 or 403) is an incorrect PIN; other failures are server errors.
 */
class AccountPinModel(
    val activity: Activity,
    val coreServices: Any?,
    private val authApi: AuthManagerServiceApi,
    val clientConfig: ClientConfig?,
    val liveTvManager: Any?
) {

    /** Whether the active profile's account has parental controls on. */
    fun isParentalEnabled(): Boolean =
        ProfileManager.getInstance().activeProfile?.account?.parental_control_enabled ?: false

    /** True when the PIN is the account's PIN. */
    fun verifyPin(pin: String): Single<Boolean> =
        authApi.validatePin(mapOf<String, Any>("pin" to pin))
            .toSingleDefault(true)
            .onErrorResumeNext { error ->
                if (error is HttpException && error.code() in REJECTED_CODES) Single.just(false)
                else Single.error(error)
            }

    /** Makes the PIN the account's new PIN. */
    fun updatePin(pin: String): Completable =
        authApi.updatePin(mapOf<String, Any>("pin" to pin))

    /** Switches parental controls on or off, then reloads the profiles to show the new state. */
    fun setParentalEnabled(enabled: Boolean): Completable =
        authApi.setParentalControl(mapOf<String, Any>("parental_control_enabled" to enabled))
            .andThen(ProfileManager.getInstance().loadProfilesCompletable())

    companion object {
        private val REJECTED_CODES = setOf(400, 401, 403)
    }
}
