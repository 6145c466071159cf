/*
 * Operator list response; Gson reads the operators from its "body" key.
 */
package com.symerex.client.rest.data

import com.google.gson.annotations.SerializedName

data class OperatorList(
        @SerializedName("body")
        var operators_list: List<OperatorVid> = arrayListOf(),
        var statusCode: Int = 0
)
