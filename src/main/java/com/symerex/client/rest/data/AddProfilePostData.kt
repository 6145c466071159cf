package com.symerex.client.rest.data

/**
 * Body of the request that adds a profile to the account.
 */
data class AddProfilePostData(
        @JvmField var user_nick_name: String = "",
        @JvmField var avatar_url: String = ""
)
