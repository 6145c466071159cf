
/*
 * Classifies REST failures: reads a diagnostic code from a throwable or its direct cause, and
 * treats IOExceptions and HTTP statuses of 400 or higher as network or server errors.
 */
package com.symerex.client.rest

import com.symerex.client.rest.diagcodes.DiagnosticCodeProvider
import java.io.IOException
import retrofit2.HttpException

internal const val BAD_REQUEST = 400

/**
 * Checks the throwable first, then only its direct cause; a null receiver, or no provider at
 * either level, gives null.
 */
internal fun Throwable?.diagnosticCode() =
    when (this) {
        is DiagnosticCodeProvider -> diagnosticCode
        else -> when (val cause = this?.cause) {
            is DiagnosticCodeProvider -> cause.diagnosticCode
            else -> null
        }
    }

internal fun Throwable.isNetworkOrServerError(): Boolean =
    when {
        // An HttpException below 400 returns false here, even if its cause is an IOException.
        this is HttpException -> {
            if (code() >= BAD_REQUEST) {
                true
            } else {
                false
            }
        }
        this is IOException -> {
            true
        }
        cause is HttpException -> {
            (cause as HttpException).code() >= BAD_REQUEST
        }
        cause is IOException -> {
            true
        }
        else -> {
            false
        }
    }

/**
 * The diagnostic code of a throwable or its direct cause, for Java and Kotlin callers alike.
 */
object RestUtil {
    @JvmStatic
    fun diagnosticCode(throwable: Throwable?): Int? = throwable.diagnosticCode()
}
