package com.symerex.client.connect.core.login

import app.content.loader.dictionary.Dictionary
import com.ncc.tv.platform.R
import com.symerex.client.auth.AuthenticationException

/**
 * Chooses the title, message, buttons and diagnostic code of the alert shown for a refused sign-in or
 * token refresh, from the HTTP status and the identity service's error code (or a known [errorType]).
 */
class MobiAuthErrorAlertGenerator @JvmOverloads constructor(
        val dictionary: Dictionary? = null,
        val httpCode: Int = -1,
        val error: String? = null,
        errorType: ErrorType? = null) {

    enum class ErrorType {
        INVALID_CREDENTIALS,
        SUSPENDED,
        SERVER_ERROR
    }

    val errorType: ErrorType = errorType ?: typeOf(httpCode, error)

    /** Diagnostic code shown with the alert, for example "(AUTH-4013)". */
    val code: String = "(" + CODE_PREFIX + "-" + getAuxCode(httpCode, error) + ")"

    val title: Int = when (this.errorType) {
        ErrorType.SUSPENDED -> R.string.account_suspended_title
        ErrorType.INVALID_CREDENTIALS -> R.string.username_password_incorrect_label
        ErrorType.SERVER_ERROR -> R.string.server_error_title
    }

    val message: Int = when (this.errorType) {
        ErrorType.SUSPENDED -> R.string.account_suspended_message
        ErrorType.INVALID_CREDENTIALS -> R.string.error_incorrect_credentials
        ErrorType.SERVER_ERROR -> R.string.obe_server_error
    }

    /** The positive button opens the sign-in help; a suspended account can only close the alert. */
    val positiveButton: Int = if (this.errorType == ErrorType.SUSPENDED) R.string.close else R.string.need_help_button_title

    val negativeButton: Int = if (this.errorType == ErrorType.SUSPENDED) -1 else R.string.sign_in_carrier_failure_dialog_btn_try_again

    companion object {
        const val CODE_PREFIX = "AUTH"
        private val SUSPENDED_CODES = setOf("IDM4032")
        private val CREDENTIAL_CODES = setOf("IDM4011", "IDM4013", "IDAM4013")

        private fun typeOf(httpCode: Int, error: String?): ErrorType = when {
            error != null && SUSPENDED_CODES.contains(error.uppercase()) -> ErrorType.SUSPENDED
            error != null && CREDENTIAL_CODES.contains(error.uppercase()) -> ErrorType.INVALID_CREDENTIALS
            httpCode == 401 || httpCode == 403 -> ErrorType.INVALID_CREDENTIALS
            else -> ErrorType.SERVER_ERROR
        }

        /**
         * The number of the identity error code (4013 for "IDM4013"), or the HTTP status when the
         * code has none.
         */
        @JvmStatic
        fun getAuxCode(httpCode: Int, errorCode: String?): Int =
                errorCode?.filter { it.isDigit() }?.toIntOrNull() ?: httpCode

        /** A refusal that came with an identity error code is shown with its diagnostic code. */
        @JvmStatic
        fun shouldShowDiagnosticMessage(e: AuthenticationException): Boolean = !e.errorCode.isNullOrEmpty()
    }
}
