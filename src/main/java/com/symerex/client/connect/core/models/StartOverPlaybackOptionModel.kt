package com.symerex.client.connect.core.models

import com.symerex.client.connect.core.datasources.ContentData

/**
 * The playback options of a program, grouped by kind: replays of its airings, on-demand copies,
 * and completed or ongoing recordings.
 */
class StartOverPlaybackOptionModel {

    /** The kinds of options, in the order they are offered. */
    enum class ContentType {
        ONGOING_RECORDING,
        REPLAY,
        COMPLETED_RECORDING,
        VOD
    }

    val contentMap: MutableMap<ContentType, MutableList<ContentData>> = LinkedHashMap()

    fun addContent(type: ContentType, content: ContentData) {
        contentMap.getOrPut(type) { ArrayList() }.add(content)
    }

    /** Orders the kinds as they are offered. */
    class ContentTypeComparator : Comparator<ContentType> {
        override fun compare(first: ContentType, second: ContentType): Int = first.ordinal.compareTo(second.ordinal)
    }

    /** Ranks the options of one kind: the one that began earliest ranks highest. */
    class ContentComparator : Comparator<ContentData> {
        override fun compare(first: ContentData, second: ContentData): Int =
            second.getStartTime().compareTo(first.getStartTime())
    }
}
