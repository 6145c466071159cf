package com.symerex.client.connect.core

/**
 * Sets up what the Fire TV build needs (Amazon's SDKs); only builds that bundle it provide an
 * implementation.
 */
interface FireTVDependencyProvider {
    fun init(app: AppManager)
}
