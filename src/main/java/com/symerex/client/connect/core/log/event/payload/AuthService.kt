package com.symerex.client.connect.core.log.event.payload

/** The service that authenticated the user, as reported in the auth events. */
enum class AuthService(val value: String) {
    SYMEREX_AUTH("symerex_auth")
}
