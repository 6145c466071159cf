package com.symerex.client.rest.data

/**
 * One hit of a search: the programme, on-demand asset, series or channel it found.
 */
data class SearchHitDetails(
        @JvmField var result: Result = Result()
) {
    /** What a hit points at; only the part of its kind is filled. */
    data class Result(
            @JvmField var ref_type: String = "",
            @JvmField var program: ProgramData = ProgramData(),
            @JvmField var vod: VideoOnDemandData? = null,
            @JvmField var series: SeriesData? = null,
            @JvmField var channel: ChannelData? = null
    )
}
