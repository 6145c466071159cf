package com.symerex.client.connect.core.aggregator.rest

import com.symerex.client.rest.data.ImageData

/**
 * One tile of an aggregator section, as the aggregator's JSON gives it: what it points at (a
 * program, channel, series, on-demand asset or shared ref) with what a tile shows of it. Times are
 * in seconds.
 */
class Tile {
    @JvmField var id: String = ""
    @JvmField var ref_id: String = ""
    @JvmField var ref_type: String = ""
    @JvmField var title: String = ""
    @JvmField var description: String = ""
    @JvmField var channel_id: String = ""
    @JvmField var series_id: String = ""
    @JvmField var shared_ref_id: String = ""
    @JvmField var start_time: Long = 0L
    @JvmField var end_time: Long = 0L
    @JvmField var is_catchup_enabled: Boolean = false
    @JvmField var images: List<ImageData> = ArrayList()
}
