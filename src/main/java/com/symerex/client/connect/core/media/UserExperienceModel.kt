package com.symerex.client.connect.core.media

/**
 * What kind of content the main player is showing, so that features such as the post-roll can tell
 * live viewing from on-demand viewing.
 */
class UserExperienceModel {
    enum class Mode {
        LIVE_MODE,
        CATCHUP_MODE,
        VOD_MODE,
        RECORDING_MODE
    }

    @JvmField
    var mode: Mode = Mode.LIVE_MODE
}
