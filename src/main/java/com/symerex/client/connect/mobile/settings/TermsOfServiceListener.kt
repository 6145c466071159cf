package com.symerex.client.connect.mobile.settings

/**
 * Told whether the user accepted the short Terms of Use or asked to read them. The screen that
 * shows the terms sets [listener].
 */
interface TermsOfServiceListener {
    fun onAccept()
    fun onDecline()

    companion object {
        var listener: TermsOfServiceListener? = null
    }
}
