/*
 * Pairs playable and upcoming episodes; Java callers may omit upcoming, which then defaults to an
 * empty list.
 */
package app.ondemand

import com.symerex.client.connect.core.datasources.ContentData

import java.util.ArrayList

class EpisodeQueue @JvmOverloads constructor(
        val playableEpisodes: List<ContentData>,
        val upcomingEpisodes: List<ContentData> = ArrayList()
)
