/*
 * Marks the admin profile's EULA as accepted during startup and completes in every case: when the
 * profile update succeeds, when it fails, and when there is no admin profile. isCompleted treats
 * the EULA as accepted when the active profile's eula_accepted string parses as true, or when the
 * preference store reports acceptance.
 */
package app.startup.tasks

import android.content.Context
import app.logging.Logger2
import app.task.sequence.ContextTask
import com.symerex.client.connect.core.log.event.EventConstants.LogLevel
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.rest.data.Profile
import app.content.loader.PreferenceStore
import common.Utils
import rx.functions.Action1

class EulaAcceptTask(val profileManager: ProfileManager, val sharedPrefsManager: PreferenceStore, context: Context) : ContextTask(context) {
    override fun execute() {
        val adminProfile = profileManager.getAdminProfile()
        // With no admin profile there is nothing to update, so the task completes without a
        // request.
        if (adminProfile != null) {
            adminProfile.eula_accepted = "true"
            profileManager.updateProfile(adminProfile).subscribe(object : Action1<Profile> {
                override fun call(profile: Profile?) {
                    taskComplete()
                }
            }, object : Action1<Throwable> {
                override fun call(throwable: Throwable) {
                    Logger2.getInstance().log("Startup Sequence", LogLevel.ERROR,
                            "Failed to update EULA status: $throwable")
                    Logger2.getInstance().log("Startup Sequence", LogLevel.ERROR,
                            Utils.getStackTraceString(throwable))

                    // A failed update is only logged, so startup does not stall on the EULA flag.
                    taskComplete()
                }
            })
        } else {
            taskComplete()
        }
    }

    override fun isCompleted(): Boolean {
        val activeProfile = profileManager.getActiveProfile()
        val eulaAccepted = activeProfile?.eula_accepted
        // parseBoolean ignores case: "TRUE" counts as accepted, while "yes" or "1" do not.
        val isAccepted = activeProfile != null && eulaAccepted != null && java.lang.Boolean.parseBoolean(eulaAccepted)
        return isAccepted || sharedPrefsManager.isEulaAccepted()
    }
}
