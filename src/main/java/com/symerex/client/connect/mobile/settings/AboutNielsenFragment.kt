/*
 * Web page for the Nielsen information. Its URL comes from NielsenProxy when the fragment is
 * constructed and is passed to BaseWebFragment under webViewUrl.
 */
package com.symerex.client.connect.mobile.settings

import android.os.Bundle
import com.symerex.client.connect.mobile.webview.BaseWebFragment
import com.ncc.tv.platform.R
import app.toast.alert.AlertBuilder
import app.toast.alert.GenericAlert
import app.player.nielsen.NielsenProxy
import app.common.CollectionUtils

class AboutNielsenFragment : BaseWebFragment() {
    private var nielsenUrl: String? = null

    override fun getWebArguments(): Bundle? {
        val arguments = Bundle()
        arguments.putString("webViewUrl", nielsenUrl)
        return arguments
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        // The alert is shown each time the fragment becomes visible while
        // CollectionUtils.isNullOrEmpty flags the URL, so it can appear more than once.
        if (isVisibleToUser && CollectionUtils.isNullOrEmpty(nielsenUrl)) {
            val alert: AlertBuilder = GenericAlert.Builder()
            alert.titleId = R.string.about_nielsen
            alert.message = "Invalid URL"
            alert.useZoomableButton = true
            alert.show()
        }
    }

    /**
     * Read once per instance, so a URL that NielsenProxy provides later is not picked up by this
     * fragment.
     */
    init {
        nielsenUrl = NielsenProxy.getInstance().getUrl()
    }

    override fun onTitleChanged(title: String?) {

    }

    override fun getScreenName(): String {
        return "Settings/Legal/About Nielsen"
    }
}
