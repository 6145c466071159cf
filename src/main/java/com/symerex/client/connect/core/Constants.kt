package com.symerex.client.connect.core

import android.os.Build

/** App-wide constant values. */
object Constants {
    /** The history category of the titles the user watched recently. */
    const val RECENTLY_WATCHED_CATEGORY = "recently_watched"

    /** The device's name as reports carry it, e.g. "Google Pixel 7". */
    @JvmField
    val DEVICE_NAME: String = Build.MANUFACTURER + " " + Build.MODEL
}
