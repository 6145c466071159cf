package com.symerex.client.connect.core.ui.alert

/**
 * An error that carries the [ErrorType] its alert shows. Built from a type alone it has no message, so the alert
 * keeps the type's default text; built from a message it is a [ErrorType.GENERIC_ERROR] showing that message.
 */
class SimpleException(message: String?, private val type: ErrorType) : RuntimeException(message) {

    constructor(type: ErrorType) : this(null, type)

    constructor(message: String) : this(message, ErrorType.GENERIC_ERROR)

    fun getErrorType(): ErrorType = type

    fun errorType(): ErrorType = type
}
