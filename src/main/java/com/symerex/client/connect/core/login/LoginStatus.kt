package com.symerex.client.connect.core.login

/**
 * Where the user's sign-in stands.
 */
enum class LoginStatus {
    LoggedOut,
    LoggingIn,
    LoggedIn,
    LoggingOut
}
