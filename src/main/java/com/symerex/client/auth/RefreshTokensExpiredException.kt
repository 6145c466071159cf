package com.symerex.client.auth

/** The refresh tokens are no longer accepted; the user has to sign in again. */
class RefreshTokensExpiredException : Exception("The refresh tokens are no longer accepted; the user has to sign in again.")
