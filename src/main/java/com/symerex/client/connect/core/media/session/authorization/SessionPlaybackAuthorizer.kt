package com.symerex.client.connect.core.media.session.authorization

import com.symerex.client.auth.AuthController
import com.symerex.client.connect.core.media.authorization.PlaybackException
import rx.Single

/**
 * Authorizes the playback of a session: the platform plays protected streams only for a signed-in
 * user with a valid access token, so an expired token is renewed first. The result is the
 * manifest URL to play.
 */
class SessionPlaybackAuthorizer(private val authController: AuthController) {

    fun authorizePlaybackSingle(manifestUrl: String): Single<String> = Single.fromCallable {
        if (!authController.isLoggedIn()) {
            throw PlaybackException(PlaybackException.LOGIN_REQUIRED, "Sign in to play this content")
        }
        if (authController.isTokenExpired()) {
            val result = authController.refreshAccessToken(false)
            if (result.error != null) {
                throw PlaybackException(PlaybackException.LOGIN_REQUIRED, "The access token could not be renewed")
            }
        }
        manifestUrl
    }
}
