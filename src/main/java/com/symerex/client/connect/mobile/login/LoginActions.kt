/*
 * Callbacks the login screen raises for login, help, password reset, operator and provider
 * choices, and cancel.
 */
package com.symerex.client.connect.mobile.login

interface LoginActions {
    fun onAttemptLogin(username :String, password :String)
    fun onLearnMore(title :String, url :String)
    fun onForgotPassword(shouldForgotPwBeClickable :Boolean)
    fun onSelectOperator()
    fun onSelectProvider()
    fun onCancelLogin()
}
