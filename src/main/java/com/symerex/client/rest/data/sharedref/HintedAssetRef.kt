package com.symerex.client.rest.data.sharedref

/**
 * A reference to one asset of a shared ref (its id and kind, "program" or "vod").
 */
data class HintedAssetRef(
        @JvmField var ref_id: String = "",
        @JvmField var ref_type: String = ""
)
