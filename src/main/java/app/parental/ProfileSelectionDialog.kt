/*
 * Builds a dialog in code that shows a title and the nicknames of the loaded profiles. A tap
 * switches the active profile; on the main thread it then marks the profile as selected, reports
 * its id and closes the dialog. A failed switch is logged and reported as a cancel. answer makes
 * sure the callback fires once at most, whether from a pick, a failure or a cancel.
 */
package app.parental

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import app.logging.Logger2
import com.symerex.client.connect.core.log.event.EventConstants.LogLevel
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.rest.data.Profile
import rx.android.schedulers.AndroidSchedulers

/**
 * Asks which profile is watching before playback: lists the account's profiles, switches to the
 * one picked and reports it; closing the dialog without a pick reports a cancel.
 */
class ProfileSelectionDialog(activity: Activity, private val callback: Callback, private val title: String?) :
    Dialog(activity) {

    interface Callback {
        fun onProfileSelected(profileId: String)
        fun onCancelled()
    }

    private var answered = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If no profiles are loaded, the list shows no rows.
        val profiles: List<Profile> = ProfileManager.getInstance().loadedProfiles ?: emptyList()
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        val titleView = TextView(context)
        titleView.text = title ?: ""
        layout.addView(titleView)
        val list = ListView(context)
        list.adapter = ArrayAdapter(context, android.R.layout.simple_list_item_1, profiles.map { it.user_nick_name })
        // Positions match the profiles list because the adapter was built from that list in the
        // same order.
        list.setOnItemClickListener { _, _, position, _ -> select(profiles[position]) }
        layout.addView(list)
        setContentView(layout)
        // Only a cancel, such as the back key, reports here; the dismiss() after a pick does not
        // run the cancel listener.
        setOnCancelListener { answer(null) }
    }

    private fun select(profile: Profile) {
        ProfileManager.getInstance().switchActiveProfileSingle(profile.profile_id)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                ProfileManager.getInstance().setProfileSelected(true)
                answer(profile.profile_id)
                dismiss()
            }, { error ->
                Logger2.getInstance().log("ProfileSelectionDialog", LogLevel.ERROR, "profile switch failed: {}", error)
                answer(null)
                dismiss()
            })
    }

    private fun answer(profileId: String?) {
        // The first report wins. If the user backs out while a switch is pending, a cancel is
        // reported and the later switch result is dropped.
        if (answered) {
            return
        }
        answered = true
        if (profileId != null) {
            callback.onProfileSelected(profileId)
        } else {
            callback.onCancelled()
        }
    }
}
