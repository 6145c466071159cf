package com.symerex.client.rest.data.sharedref

/**
 * A title shared by several assets (airings and on-demand copies of the same movie or episode).
 */
data class SharedRef(
        @JvmField var id: String = "",
        @JvmField var title: String = "",
        @JvmField var assets: List<SharedRefMemberAsset> = ArrayList()
)
