package com.symerex.client.connect.core.extensions

import com.symerex.client.connect.core.AppManager
import java.util.concurrent.CopyOnWriteArrayList

/** The app extensions registered from the manifest, in registration order. */
object AppExtensionRegistry {

    @JvmField
    val extensions = Extensions()

    class Extensions : CopyOnWriteArrayList<AppExtension>() {
        fun init(app: AppManager) {
            forEach { it.init(app) }
        }

        fun start(app: AppManager) {
            forEach { it.start(app) }
        }
    }
}
