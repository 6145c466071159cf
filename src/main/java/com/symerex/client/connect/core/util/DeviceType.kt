package com.symerex.client.connect.core.util

/**
 * The kind of device the app runs on.
 */
enum class DeviceType {
    MOBILE,
    TABLET,
    FIRE_TV,
    ANDROID_TV
}
