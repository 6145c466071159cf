package com.symerex.client.rest.data

/**
 * An operator the user can pick at login, with its data host and the credentials it uses.
 */
data class Operator(
        @JvmField var operatorName: String = "",
        @JvmField var operatorGuid: String = "",
        @JvmField var carrier: String = "",
        @JvmField var dataDns: String = "",
        @JvmField var countlyAppKey: String = "",
        @JvmField var countlyHostUrl: String = "",
        @JvmField var oauthClientId: String = "",
        @JvmField var oauthClientSecret: String = "",
        @JvmField var product: String = "",
        @JvmField var version: String = ""
) {
    /** The VID that stands for this operator. */
    fun toVid(): Vid = Vid(operatorGuid, operatorName, oauthClientId, oauthClientSecret, carrier, product, version)
}
