package com.symerex.client.connect.core.config

/** One of the four sets of debug-override defaults a build hands to Overrides at start. */
object OverrideSetC
