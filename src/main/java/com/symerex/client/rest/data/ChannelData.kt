package com.symerex.client.rest.data

/**
 * A channel of the line-up, as the server's JSON gives it.
 */
data class ChannelData(
        @JvmField var id: String = "",
        @JvmField var name: String = "",
        @JvmField var number: Long = 0L,
        @JvmField var media_id: String = "",
        @JvmField var image_id: String? = null,
        @JvmField var image_version: String? = null,
        @JvmField var is_catchup_enabled: Boolean? = false,
        @JvmField var ooh_enabled: Boolean = false,
        @JvmField var has_guide: Boolean = true,
        @JvmField var sku_ids: List<String> = ArrayList()
)
