/*
 * Defines a store that reads credentials as an Rx Single and writes or deletes them as
 * Completables; the UserCredentials overloads forward to the string versions, with a null password
 * replaced by an empty string.
 */
package com.symerex.client.connect.core.login

import rx.Completable
import rx.Single

interface UserCredentialsCloudStore {

    val isSilentLogin: Boolean

    fun retrieve(): Single<UserCredentials>

    fun store(username: String, password: String): Completable

    fun store(credentials: UserCredentials): Completable {
        return store(credentials.username, credentials.password ?: "")
    }

    fun delete(credentials: UserCredentials): Completable {
        return delete(credentials.username, credentials.password ?: "")
    }

    fun delete(username: String, pin: String): Completable
}
