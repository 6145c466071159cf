package com.symerex.client.connect.core.registry

import com.symerex.client.connect.core.extensions.AppExtensionRegistry

/** Where the Application registers the manifest's app extensions: the one [AppExtensionRegistry]. */
object ExtensionStore {
    @JvmStatic
    val extensions: AppExtensionRegistry.Extensions
        get() = AppExtensionRegistry.extensions
}
