package com.symerex.client.rest.data.sharedref

import com.symerex.client.rest.data.ProgramData
import com.symerex.client.rest.data.VideoOnDemandData

/**
 * One member of a shared ref: the programme or on-demand asset it stands for.
 */
data class SharedRefMemberAsset(
        @JvmField var ref_type: String = "",
        @JvmField var asset: Asset = Asset()
) {
    /** The asset itself; only the part of its kind is filled. */
    data class Asset(
            @JvmField var program: ProgramData? = null,
            @JvmField var vod: VideoOnDemandData? = null
    )
}
