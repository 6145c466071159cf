/*
 * Builds and shows the login help alert, listing an optional forgot-password hint, an optional
 * change-provider note, device details and the error code. show picks the body by
 * AppManager.isSupported(): plain text, or a custom TextView. Both paths use the same text from
 * getMessage. In the custom view the forgot-password text becomes a clickable span whose handler
 * dismisses the stored alert and calls LoginActions.onForgotPassword. Resource booleans, a feature
 * flag and a stored preference decide which optional lines appear, and the text is rebuilt on each
 * show.
 */
package com.symerex.client.connect.mobile.login

import android.os.Build
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import app.content.loader.ViewUtils
import app.content.loader.dictionary.Dictionary
import app.di.AppComponent
import app.toast.alert.GenericAlert as Alert
import app.toast.alert.AlertBase
import app.toast.alert.AlertBuilder
import app.client.connect.shared.util.CommonUtils
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.featureflags.FeatureFlags
import com.ncc.tv.platform.R

class NeedHelpDialog(
    val clientDictionary: Dictionary = (AppManager.appComponent as AppComponent.Impl).provideClientDictionary()
) {

    /**
     * Assigned on every show call before the alert is displayed. The span click handler reads it,
     * and a click can only come after that assignment.
     */
    private lateinit var loginHelpAlert: NeedHelpAlert

    /**
     * Both branches set the same title, close button and background dismissal. Only the body
     * differs: a plain message when AppManager.isSupported() is true, otherwise a TextView with a
     * tappable forgot-password span.
     */
    fun show(loginActions: LoginActions, errorCode: String) {
        if (AppManager.isSupported()) {
            val builder: AlertBuilder = Alert.Builder().apply {
                title = clientDictionary.getString(R.string.device_info_label)
                message = getMessage(errorCode)
                positiveButtonText = R.string.close
                dismissOnAppBackground = true
            }
            loginHelpAlert = NeedHelpAlert(builder)
        } else {
            val builder: AlertBuilder = Alert.Builder().apply {
                title = clientDictionary.getString(R.string.device_info_label)
                customView = getCustomView(loginActions, errorCode)
                positiveButtonText = R.string.close
                dismissOnAppBackground = true
            }
            loginHelpAlert = NeedHelpAlert(builder)
        }
        loginHelpAlert.show()
    }

    inner class NeedHelpAlert(builder: AlertBuilder) : AlertBase(builder) {

        override fun isRepeatable(): Boolean {
            return true
        }
    }

    private fun getCustomView(loginActions: LoginActions, errorCode: String): View {
        val textView = TextView(AppManager.getContext())
        textView.setPadding(PADDING_LEFT, 0, 0, 0)

        val message = getMessage(errorCode)
        // When the forgot-password flag is off, the text is set plain, with no span and no link
        // movement method.
        if (shouldShowForgotPasswordMessage()) {
            val start: Int
            val end: Int
            val forgotPassUrl: String = clientDictionary.getString(R.string.forgot_password_url)
            // The span covers the URL if the message contains it. Otherwise it covers the
            // forgot-password hint, which getMessage puts first, so it runs from 0 to the hint's
            // length. For example, a 25-character hint gives a span from 0 to 25.
            if (message.contains(forgotPassUrl)) {
                start = message.indexOf(forgotPassUrl)
                end = start + forgotPassUrl.length
            } else {
                val forgotPass = getForgotPasswordMessage()
                end = if (CommonUtils.isNotEmpty(forgotPass)) forgotPass.length else 0
                start = 0
            }
            val ss = SpannableString(message)
            // this click spannable is always clickable but we decide inside what to do onClick based on
            // if the message is clickable or not
            val clickSpan = object : ClickableSpan() {
                override fun onClick(view: View) {
                    // Resets the shared dialog state and closes this alert before handing off. It
                    // passes the clickable resource flag, so LoginActions decides what the tap
                    // does.
                    AlertBase.resetDialog()
                    loginHelpAlert.dismiss()
                    loginActions.onForgotPassword(isForgotPasswordLinkClickable())
                }
            }
            // end is 0 when the hint is empty, so no span is attached in that case.
            if (start >= 0 && end > 0) {
                ss.setSpan(clickSpan, start, end, 0)
            }
            textView.setText(ss)
            // Without LinkMovementMethod the TextView would not route touches to
            // ClickableSpan.onClick.
            textView.setMovementMethod(LinkMovementMethod.getInstance())
        } else {
            textView.setText(message)
        }

        return textView
    }

    /**
     * Order is: hint, change-provider note, a blank line, the device block, then the error code.
     * Each optional line ends with a newline, so the blank line always sits just before the device
     * block.
     */
    private fun getMessage(errorCode: String): String {
        val builder = StringBuilder()
        val forgotPassMsg = getForgotPasswordMessage()
        if (CommonUtils.isNotEmpty(forgotPassMsg)) {
            builder.append(forgotPassMsg)
            builder.append(NEW_LINE)
        }
        if (shouldShowChangeProviderInfo()) {
            builder.append(clientDictionary.getString(R.string.change_provider_msg))
            builder.append(NEW_LINE)
        }
        builder.append(NEW_LINE)
        builder.append(getDeviceInfo())

        if (CommonUtils.isNotEmpty(errorCode)) {
            builder.append(NEW_LINE)
            // Parentheses are stripped, so "(E42)" is shown as the error_code label, then " : ",
            // then "E42".
            val code = errorCode.replace("(", EMPTY_STRING).replace(")", EMPTY_STRING)
            builder.append(clientDictionary.getString(R.string.error_code))
            builder.append(SEPARATOR)
            builder.append(code)
        }
        // No encoded IP is available here, so this section is never added
        if (CommonUtils.isNotEmpty(EMPTY_STRING)) {
            builder.append(NEW_LINE)
            builder.append(clientDictionary.getString(R.string.encoded_ip))
            builder.append(SEPARATOR)
            builder.append(EMPTY_STRING)
        }
        return builder.toString()
    }

    private fun getForgotPasswordMessage(): String {
        return if (shouldShowForgotPasswordMessage()) clientDictionary.getString(R.string.forgot_password_message) else EMPTY_STRING
    }

    /**
     * Returns the builder so getMessage can append it directly. It holds a header line, then app
     * version, OS release and device ID, each as label : value. There is no trailing newline, so
     * the error code adds its own.
     */
    private fun getDeviceInfo(): StringBuilder {
        return StringBuilder()
            .append(clientDictionary.getString(R.string.device_information))
            .append(SEPARATOR)
            .append(NEW_LINE)
            .append(clientDictionary.getString(R.string.app_version))
            .append(SEPARATOR)
            .append(ViewUtils.getAppVersion(AppManager.getContext()))
            .append(NEW_LINE)
            .append(clientDictionary.getString(R.string.os_version))
            .append(SEPARATOR)
            .append(Build.VERSION.RELEASE)
            .append(NEW_LINE)
            .append(clientDictionary.getString(R.string.device_id))
            .append(SEPARATOR)
            .append(CommonUtils.getDeviceId(AppManager.getContext()))
    }

    private fun shouldShowForgotPasswordMessage(): Boolean {
        return AppManager.getContext().resources.getBoolean(R.bool.login_should_show_forgot_pw_link)
    }

    private fun isForgotPasswordLinkClickable(): Boolean {
        return AppManager.getContext().resources.getBoolean(R.bool.login_should_forgot_password_be_clickable)
    }

    private fun shouldShowChangeProviderInfo(): Boolean {
        // Both the feature flag and the stored preference must be true.
        return FeatureFlags.isChangeProviderEnabled() &&
            (AppManager.appComponent as AppComponent.Impl).provideSharedPrefsManager().canChangeProvider()
    }

    companion object {
        const val EMPTY_STRING = ""
        const val NEW_LINE = "\n"
        const val SEPARATOR = " : "
        /**
         * Left padding in pixels, passed to setPadding.
         */
        const val PADDING_LEFT = 40
    }
}
