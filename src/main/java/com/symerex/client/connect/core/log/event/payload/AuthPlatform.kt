package com.symerex.client.connect.core.log.event.payload

/** The platform a user signed in to, as reported in the auth events. */
enum class AuthPlatform(val value: String) {
    SYMEREX("symerex")
}
