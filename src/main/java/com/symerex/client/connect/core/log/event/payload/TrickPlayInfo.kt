/*
 * Collects trick-play records as a JSON array: each added TrickPlayData becomes one JSON object
 * under short keys, appended in call order, and equality and hashing are based on that array.
 */
package com.symerex.client.connect.core.log.event.payload

import app.recents.logging.EventData
import org.json.JSONArray
import org.json.JSONObject
import java.util.Objects

class TrickPlayInfo : EventData() {

    @JvmField var trickPlayInfoArray = JSONArray()

    fun addTrickPlayInfo(trickPlayData: TrickPlayData) {
        // putOpt skips a key only when its value is null; these fields are non-null strings, so
        // all five keys are written, including empty strings.
        val trickPlayInfo = JSONObject()
        trickPlayInfo.putOpt("ta", trickPlayData.trickPlayAction)
        trickPlayInfo.putOpt("toe", trickPlayData.timeOfEvent)
        trickPlayInfo.putOpt("s_pos", trickPlayData.actionStartPlaybackPos)
        trickPlayInfo.putOpt("e_pos", trickPlayData.actionEndPlaybackPos)
        trickPlayInfo.putOpt("d", trickPlayData.pauseDuration)
        trickPlayInfoArray.put(trickPlayInfo)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other == null || javaClass != other.javaClass) {
            return false
        }
        val that = other as TrickPlayInfo
        return trickPlayInfoArray == that.trickPlayInfoArray
    }

    override fun hashCode(): Int {
        return Objects.hash(trickPlayInfoArray)
    }
}
