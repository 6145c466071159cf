package com.symerex.client.auth

/** There is no stored token to refresh; the user has to sign in. */
class NoTokenToRefresh : Exception("There is no stored token to refresh; the user has to sign in.")
