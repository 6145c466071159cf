package com.symerex.client.connect.mobile.login

import app.errors.http.parsing.ErrorConverter
import com.symerex.client.auth.AuthenticationException
import com.symerex.client.rest.MobiErrorException
import com.symerex.platform.identity.dto.ErrorWrapper

/**
 * @param message The message shown to the user
 * @param errorMessage The error message included in an exception
 * @param code The error code
 * @param httpCode The http code from the response
 * @param shouldShowDiagnosticCode Whether to show the diagnostic code
 * @param exception The exception that caused this error
 */
data class LoginError(
        val message: String,
        val errorMessage: String,
        val code: String,
        val httpCode: Int,
        var shouldShowDiagnosticCode: Boolean = false,
        var exception: Exception? = null
) {
    /**
     * For exception-only errors, the text and code are empty and httpCode is -1.
     */
    constructor(message: String, exception: Exception): this(message, "", "", -1, false, exception)

    companion object {
        @JvmStatic
        fun create(message: String, exception: AuthenticationException):LoginError {
            // A null message or code from the exception becomes an empty string.
            return LoginError(
                    message,
                    exception.errorMessage ?: "",
                    exception.errorCode ?: "",
                    exception.httpCode,
                    exception = exception
            )
        }

        @JvmStatic
        fun toMobiErrorException(loginError: LoginError): MobiErrorException {
                    // Only code and errorMessage go into the wrapper. The user message, the
                    // diagnostic flag and the exception are dropped.
                    val errorWrapper = ErrorWrapper().apply {
                        code = loginError.code
                        errorMessage = loginError.errorMessage
                    }
                    val errorMessage = ErrorConverter.convert(errorWrapper)
                    return MobiErrorException(errorMessage, null).httpErrorCode(loginError.httpCode)
                }
    }

    /**
     * This mutates the instance and returns it for chaining. The flag is a constructor property,
     * so setting it changes equals and hashCode.
     */
    fun showDiagnosticCode():LoginError {
        shouldShowDiagnosticCode = true
        return this
    }
}
