/*
 * Sets up the shared agreement screen for viewership data sharing. onCreate builds the
 * AgreementItem, and onViewCreated then attaches its listener. Each choice is stored through
 * sharingState before it is forwarded to the static SharingPreferences.listener, if one is set.
 */
package com.symerex.client.connect.mobile.settings

import android.os.Bundle
import android.view.View
import app.di.AppComponent
import app.client.connect.common.core.recents.AgreementItem
import app.client.connect.common.core.recents.SharingPreferences
import com.symerex.client.connect.core.AppManager

class ViewershipDataAgreementFragment : AgreementFragment() {
    var sharingState = SharingPreferences()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The cast throws ClassCastException when the dependencies are not an
        // AppComponent.PlatformConfig.
        val documentUrl = (AppManager.dependencies as AppComponent.PlatformConfig).documentUrl
        // The starting state is the opposite of the opt-out flag: if isOptedOut is true, the item
        // starts as false.
        agreementViewModel = AgreementItem(!sharingState.isOptedOut, //Initial state
                "viewership_data_sharing", "viewership_data_sharing_text",
                "Viewership Data Agreement", documentUrl)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This must be set after super.onViewCreated and depends on the item built in onCreate;
        // without it, taps reach no handler.
        agreementViewModel.listener = object : AgreementItem.AgreementItemListener {
            override fun onAccept() {
                sharingState.setSharingEnabled(true, false)
                SharingPreferences.listener?.onAccept()
            }

            override fun onDecline() {
                // Accept passes (true, false) and decline passes (false, true).
                sharingState.setSharingEnabled(false, true)
                SharingPreferences.listener?.onDecline()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
