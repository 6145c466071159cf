/*
 * Stand-in (stubs/sdk) for Google's credential store (Smart Lock), which Play Services can't answer
 * here: the sign-in screen keeps its credential in the app's private preferences instead.
 */
package com.symerex.client.connect.core.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import rx.Completable
import rx.Single

/**
 * The credential store of the sign-in screen. Google's Smart Lock credential API is not part of the
 * Play Services libraries the app is built with, so this plain stand-in keeps the last successful
 * sign-in of the device in the app's private preferences: it is read back (and signed in with)
 * when the sign-in screen starts, and removed after the credentials are refused.
 */
class SmartLockStore(context: Context) : UserCredentialsCloudStore {

    private val prefs = context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * A stored credential is used without asking the user, unless automatic sign-in was turned off
     * (at sign-out) and nobody has signed in since.
     */
    override val isSilentLogin: Boolean
        get() = prefs.contains(KEY_USERNAME) && !prefs.getBoolean(KEY_AUTO_SIGN_IN_DISABLED, false)

    /** Stops the stored credential from signing in by itself until the next sign-in stores one. */
    fun disableAutoSignIn(): Completable = Completable.fromAction {
        prefs.edit().putBoolean(KEY_AUTO_SIGN_IN_DISABLED, true).commit()
    }

    /**
     * The stored credential, for signing in without the user. While automatic sign-in is off the
     * store (like Google's, which would ask the user to pick an account) hands out nothing.
     */
    override fun retrieve(): Single<UserCredentials> = Single.fromCallable {
        if (!isSilentLogin) {
            throw NoSuchElementException("no credentials for automatic sign-in")
        }
        val username = prefs.getString(KEY_USERNAME, null)
                ?: throw NoSuchElementException("no stored credentials")
        UserCredentials(username, prefs.getString(KEY_PASSWORD, null))
    }

    override fun store(username: String, password: String): Completable = Completable.fromAction {
        prefs.edit().putString(KEY_USERNAME, username).putString(KEY_PASSWORD, password)
                .remove(KEY_AUTO_SIGN_IN_DISABLED).commit()
    }

    /** Removes the stored credential when it is the one given. */
    override fun delete(username: String, pin: String): Completable = Completable.fromAction {
        if (prefs.getString(KEY_USERNAME, null) == username) {
            prefs.edit().remove(KEY_USERNAME).remove(KEY_PASSWORD).commit()
        }
    }

    /**
     * Results of the credential picker come back here; the stand-in shows none, so nothing is
     * handled.
     */
    fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?): Boolean = false

    companion object {
        const val PREFS_NAME = "smart_lock_credentials"
        private const val KEY_USERNAME = "username"
        private const val KEY_PASSWORD = "password"
        private const val KEY_AUTO_SIGN_IN_DISABLED = "auto_sign_in_disabled"
    }
}

/** The credential store to use from this activity. */
fun Activity.getSmartLockStore(): SmartLockStore = SmartLockStore(this)
