package com.symerex.client.connect.mobile.login

import app.toast.alert.ErrorAlert
import com.symerex.client.auth.data.AuthenticationInfo
import com.symerex.client.connect.core.ui.alert.ErrorType
import com.symerex.client.rest.MobiErrorException

/**
 * The outcome of a sign-in attempt on the sign-in screen: the auth info on success, or the alert
 * (and the error behind it) to show.
 */
class AuthenticateResult private constructor(
        val result: ResultType,
        val authInfo: AuthenticationInfo?,
        val error: ErrorAlert,
        val errorException: MobiErrorException) {

    enum class ResultType {
        SUCCESS,
        CANCELLED,
        ERROR,
        NETWORK_ERROR
    }

    /** Success with the given auth info; an error when there is none. */
    constructor(authInfo: AuthenticationInfo?) : this(
            if (authInfo != null) ResultType.SUCCESS else ResultType.ERROR,
            authInfo, ErrorAlert(ErrorType.GENERIC_ERROR), MobiErrorException("", null))

    /** A failure shown with the given alert; a network alert gives a network result. */
    constructor(error: ErrorAlert) : this(
            if (error.errorType == ErrorType.NETWORK_ERROR) ResultType.NETWORK_ERROR else ResultType.ERROR,
            null, error, MobiErrorException(error.message ?: "", null))

    /** A failure reported by the server. */
    constructor(exception: MobiErrorException) : this(
            ResultType.ERROR, null, ErrorAlert(exception), exception)

    companion object {
        @JvmStatic
        fun createCancelledResult(): AuthenticateResult = AuthenticateResult(ResultType.CANCELLED, null,
                ErrorAlert(ErrorType.GENERIC_ERROR), MobiErrorException("cancelled", null))
    }
}
