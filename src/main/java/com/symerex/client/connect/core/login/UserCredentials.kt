package com.symerex.client.connect.core.login

/** A user name and password as saved in, or read from, the credential store. */
data class UserCredentials(val username: String, val password: String?)
