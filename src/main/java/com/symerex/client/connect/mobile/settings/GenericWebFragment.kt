/*
 * Web page whose URL and analytics name follow the screen_name_argument_key argument: privacy
 * center, privacy policy or terms of service. Each URL is read from the settings store and handed
 * to BaseWebFragment under webViewUrl.
 */
package com.symerex.client.connect.mobile.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.mobile.webview.BaseWebFragment
import com.ncc.tv.platform.R
import app.di.AppComponent

class GenericWebFragment : BaseWebFragment() {

    private var screenNameKey: String? = null

    override fun getWebArguments(): Bundle? {
        val arguments = Bundle()

        // An unknown or missing key leaves the bundle without webViewUrl. For example,
        // screen_privacy_policy puts privacy_policy_link_url there.
        when (screenNameKey) {
            "screen_privacy_center" -> arguments.putString("webViewUrl", (AppManager.dependencies as AppComponent.RestComponent).settingsStore.getString(R.string.privacy_center_url))
            "screen_privacy_policy" -> arguments.putString("webViewUrl", (AppManager.dependencies as AppComponent.RestComponent).settingsStore.getString(R.string.privacy_policy_link_url))
            "screen_terms_and_condition" -> arguments.putString("webViewUrl", (AppManager.dependencies as AppComponent.RestComponent).settingsStore.getString(R.string.terms_of_service_url))
        }
        return arguments
    }

    override fun onTitleChanged(title: String?) {

    }

    override fun getScreenName(): String? {
        // screenNameKey is null until onCreateView runs, so an earlier call returns the simple
        // class name.
        return when (screenNameKey) {
            "screen_privacy_center" -> "Settings/Legal/Privacy Center"
            "screen_privacy_policy" -> "Settings/Legal/Privacy Policy"
            "screen_terms_and_condition" -> "Terms of Service"
            else -> GenericWebFragment::class.java.simpleName
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Read before super.onCreateView so that the key is already set while the base class
        // builds its view.
        screenNameKey = arguments?.getString("screen_name_argument_key")

        return super.onCreateView(inflater, container, savedInstanceState)
    }
}
