package com.symerex.client.connect.core.log.event.payload

import com.google.gson.annotations.SerializedName

/**
 * Every field defaults to an empty string, so an unset value is sent as "" rather than left out.
 * The keys match those in TrickPlayInfo.
 */
class TrickPlayData {

    // Trick play action
    @SerializedName("ta") var trickPlayAction: String = ""

    // Time of the event
    @SerializedName("toe") var timeOfEvent: String = ""

    // Start position of action
    @SerializedName("s_pos") var actionStartPlaybackPos: String = ""

    // End position of action
    @SerializedName("e_pos") var actionEndPlaybackPos: String = ""

    // Pause duration
    @SerializedName("d") var pauseDuration: String = ""
}
