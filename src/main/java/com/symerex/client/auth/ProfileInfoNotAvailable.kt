package com.symerex.client.auth

/** The current profile id or external IP address, needed to re-issue a token, is not known. */
class ProfileInfoNotAvailable : Exception("The current profile id or external IP address, needed to re-issue a token, is not known.")
