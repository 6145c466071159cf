package com.symerex.client.auth

/** The auto-login token could not be refreshed, nor could the app sign in again silently. */
class AutoLoginTokenRefreshException : Exception("The auto-login token could not be refreshed, nor could the app sign in again silently.")
