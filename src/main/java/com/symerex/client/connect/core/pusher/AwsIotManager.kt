package com.symerex.client.connect.core.pusher

import app.recents.playback.PlaybackSettings
import com.symerex.client.connect.core.AppManager

/**
 * The push channel (AWS IoT) the platform uses to reach the app, with the playback settings the
 * pushes change.
 */
class AwsIotManager(val appManager: AppManager) : PlaybackSettings()
