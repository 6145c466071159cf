package com.symerex.client.rest.data

/**
 * The video provider (VID) the app works for, with its OAuth client credentials and the carrier,
 * product and version of its service paths.
 */
data class Vid(
        @JvmField var vid: String = "",
        @JvmField var name: String = "",
        @JvmField var oauth_client_id: String = "",
        @JvmField var oauth_client_secret: String = "",
        /** The carrier, product and version of the VID's service paths. */
        @JvmField var carrier: String = "",
        @JvmField var product: String = "",
        @JvmField var version: String = ""
)
