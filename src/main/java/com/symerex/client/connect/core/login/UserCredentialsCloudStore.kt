package com.symerex.client.connect.core.login

import l0.i
import l0.y_2

interface UserCredentialsCloudStore {

    val isSilentLogin: Boolean

    fun retrieve(): y_2<UserCredentials>

    fun store(username: String, password: String): i

    /**
     * A null password is passed on as an empty string, so the two-argument store never receives
     * null.
     */
    fun store(credentials: UserCredentials): i {
        return store(credentials.username, credentials.password ?: "")
    }

    fun delete(credentials: UserCredentials): i {
        return delete(credentials.username, credentials.password ?: "")
    }

    fun delete(username: String, pin: String): i
}
