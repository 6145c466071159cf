package com.symerex.client.connect.mobile.webview

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import app.ui.flow.BaseAppFragment

/**
 * A settings or legal page shown from the web: the URL under "webViewUrl" in [getWebArguments]
 * loads in a web view that keeps links inside it. Without a URL the page stays blank.
 */
abstract class BaseWebFragment : BaseAppFragment() {

    var webView: WebView? = null

    /** The page's arguments; "webViewUrl" is the page to show. */
    open fun getWebArguments(): Bundle? = arguments

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = WebView(inflater.context)
        view.webViewClient = WebViewClient()
        view.settings.javaScriptEnabled = true
        webView = view
        val url = getWebArguments()?.getString(URL_KEY)
        if (!url.isNullOrEmpty()) {
            view.loadUrl(url)
        }
        return view
    }

    override fun onDestroyView() {
        webView?.destroy()
        webView = null
        super.onDestroyView()
    }

    companion object {
        const val URL_KEY = "webViewUrl"
    }
}
