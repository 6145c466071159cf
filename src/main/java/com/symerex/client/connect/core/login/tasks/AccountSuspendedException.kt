package com.symerex.client.connect.core.login.tasks

/**
 * The account of the signed-in user is suspended: the message, and the HTTP status and error code
 * of the refused request when known.
 */
class AccountSuspendedException(message: String) : Exception(message)
{
    var httpCode: Int = -1
    var errorCode: String? = null

    constructor(message: String, httpCode: Int, errorCode: String?) : this(message) {
        this.httpCode = httpCode
        this.errorCode = errorCode
    }
}
