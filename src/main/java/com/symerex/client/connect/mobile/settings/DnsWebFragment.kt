/*
 * Web page for the Do Not Sell learn-more link. The URL is read from the settings store each time
 * getWebArguments runs and is passed to BaseWebFragment under webViewUrl.
 */
package com.symerex.client.connect.mobile.settings

import android.os.Bundle
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.mobile.webview.BaseWebFragment
import com.ncc.tv.platform.R
import app.di.AppComponent

class DnsWebFragment : BaseWebFragment() {

    override fun getWebArguments(): Bundle? {
        val arguments = Bundle()
        arguments.putString("webViewUrl", (AppManager.dependencies as AppComponent.RestComponent).settingsStore.getString(R.string.dns_learn_more_link))
        return arguments
    }

    override fun onTitleChanged(title: String?) {

    }

    override fun getScreenName(): String {
        return "Do Not Sell"
    }
}
