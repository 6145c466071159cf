/*
 * One operator entry as parsed by Gson; the DNS value comes from a key literally named "data.dns",
 * not from a nested object.
 */
package com.symerex.client.rest.data

import com.google.gson.annotations.SerializedName

data class OperatorVid(
        var operator_name: String = "",
        var operator_guid: String = "",
        var carrier : String = "",
        var product : String = "",
        var version : String = "",
        var auto_detected : Boolean = false,

        @SerializedName("data.dns")
        var data_dns: String = ""
)
