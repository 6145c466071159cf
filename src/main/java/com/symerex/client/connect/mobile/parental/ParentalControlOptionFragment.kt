/*
 * Shows the parental control options screen: a switch that reflects whether the active profile's
 * account has parental control enabled, plus change-PIN and forgot-PIN links. Tapping the switch
 * does not write the setting itself; it opens a TogglePinDialog, and when that dialog invokes its
 * callback, syncSwitchState re-reads the profile and sets the switch to match. Each dialog is
 * registered with the shared DialogManager after the previous one is dismissed, so the manager
 * tracks one dialog at a time. The listeners hold the fragment and switch directly, so they act on
 * the views bound in onViewCreated.
 */
package com.symerex.client.connect.mobile.parental

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import android.widget.TextView
import app.recents.ChannelRouter
import app.di.AppComponent
import app.ui.flow.BaseAppFragment
import app.playback.options.DialogManager
import app.parental.ChangePinDialog
import app.parental.TogglePinDialog
import com.symerex.client.connect.core.AppManager
import com.ncc.tv.platform.R
import java.lang.ref.WeakReference
import rx.functions.Action0

class ParentalControlOptionFragment : BaseAppFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_parental_control_options, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val restrictMatureContentSwitch = view.findViewById<Switch>(R.id.restricted_mature_content_switch)
        val changeText = view.findViewById<TextView>(R.id.change_pin_txt)
        val forgotText = view.findViewById<TextView>(R.id.forgot_pin_txt)
        // The label comes from settingsStore, not from the context's resources; the cast assumes
        // appComponent is a RestComponent and throws ClassCastException otherwise.
        restrictMatureContentSwitch.setText((AppManager.appComponent as AppComponent.RestComponent).settingsStore.getString(R.string.restrict_content_text))
        // Sets the initial checked state from the stored profile before the click listener is
        // attached.
        syncSwitchState(restrictMatureContentSwitch)
        restrictMatureContentSwitch.setOnClickListener(RestrictContentClickListener(this, restrictMatureContentSwitch))

        // One listener class serves both links; the id passed in here, not the clicked view's id,
        // picks the action.
        changeText.setOnClickListener(PinClickListener(R.id.change_pin_txt, this))
        forgotText.setOnClickListener(PinClickListener(R.id.forgot_pin_txt, this))
    }

    override fun onTitleChanged(action: String) {}

    class PinClickListener(private val id: Int, private val fragment: ParentalControlOptionFragment) : View.OnClickListener {
        override fun onClick(view: View?) {
            when (id) {
                R.id.change_pin_txt -> {
                    val dialogManager = DialogManager.instance
                    val dialog: Dialog = ChangePinDialog(fragment.requireActivity())
                    // Dismissing first, then replacing the reference, keeps the manager pointing
                    // only at the newest dialog; the WeakReference does not by itself keep the
                    // dialog alive after it closes.
                    dialogManager.dismissCurrentDialog()
                    dialogManager.currentDialog = WeakReference(dialog)
                    dialog.show()
                }
                // Passes the fragment's activity, which is null if the fragment is detached, and a
                // null second argument.
                R.id.forgot_pin_txt -> ChannelRouter.route(fragment.activity, null)
                else -> throw NullPointerException()
            }
        }
    }

    override fun getScreenName(): String? {
        return "Parental Controls"
    }

    /**
     * The fields are public so the nested callback can reach the fragment and switch after the
     * dialog finishes.
     */
    class RestrictContentClickListener(
            val fragment: ParentalControlOptionFragment,
            val switch: Switch
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            val dialogManager = DialogManager.instance
            val dialog: Dialog = TogglePinDialog(
                fragment.requireActivity(),
                RestrictContentCallback(this)
            )
            dialogManager.dismissCurrentDialog()
            dialogManager.currentDialog = WeakReference(dialog)
            dialog.show()
        }

        internal class RestrictContentCallback(
            val listener: RestrictContentClickListener
        ) : Action0 {
            /**
             * Re-reads the stored flag instead of trusting the switch's own toggle, so the switch
             * ends up matching whatever the PIN dialog left in the profile.
             */
            override fun call() {
                listener.fragment.syncSwitchState(listener.switch)
            }
        }
    }

    /**
     * With no active profile the switch keeps whatever checked state it already had.
     */
    fun syncSwitchState(restrictContentSwitch: Switch) {
        val activeProfile = (AppManager.appComponent as AppComponent.RestComponent).profileManager.activeProfile
        if (activeProfile != null) {
            restrictContentSwitch.isChecked = activeProfile.account.parental_control_enabled
        }
    }

    companion object {
        const val DEFAULT_STATE = 0
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
