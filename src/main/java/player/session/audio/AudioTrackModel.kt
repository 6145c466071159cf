package player.session.audio

import android.os.Bundle
import app.base.core.engine.tracks.AudioTrack
import player.session.CcManager

/**
 * The audio tracks of the playing stream and the one selected. Selecting a track asks the playing
 * session to switch to it; the listener hears every change.
 */
class AudioTrackModel {
    interface Listener {
        fun onModelChanged()
    }

    var tracks: List<AudioTrack> = emptyList()
        private set
    var selectedTrack: AudioTrack? = null
        private set
    var listener: Listener? = null

    /** The tracks the session reported. */
    fun update(tracks: List<AudioTrack>, selected: AudioTrack?) {
        this.tracks = ArrayList(tracks)
        selectedTrack = selected
        listener?.onModelChanged()
    }

    fun selectTrack(track: AudioTrack) {
        selectedTrack = track
        val controller = CcManager.mainController()
        if (controller != null) {
            val extras = Bundle()
            extras.putInt("audioTrackTypePreference", track.type?.ordinal ?: 0)
            extras.putString("audioTrackLanguagePreference", track.language)
            controller.transportControls.sendCustomAction("setAudioTrackCustomAction", extras)
        }
        listener?.onModelChanged()
    }
}
