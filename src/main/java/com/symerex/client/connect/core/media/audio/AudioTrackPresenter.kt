package com.symerex.client.connect.core.media.audio

import app.base.core.engine.tracks.AudioTrack
import java.util.Locale

/**
 * The name of an audio track as the user sees it: its language, and its kind when it is not the
 * main audio (for example "English (descriptive)").
 */
class AudioTrackPresenter {
    fun getTrackText(track: AudioTrack): String {
        val language = track.language
        val name = if (language.isNullOrEmpty()) "Unknown" else Locale(language).getDisplayLanguage(Locale.getDefault())
        val type = track.type
        return if (type == null || type.ordinal == 0) name
        else name + " (" + type.name.lowercase(Locale.US).replace('_', ' ') + ")"
    }
}
