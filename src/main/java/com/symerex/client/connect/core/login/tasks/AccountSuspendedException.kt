package com.symerex.client.connect.core.login.tasks

/**
 * Carries only a message string; no cause or extra fields are kept.
 */
class AccountSuspendedException(message: String) : Exception(message)
