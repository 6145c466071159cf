package app.content.loader

import android.util.Base64
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

/**
 * Collects request params and adds the base params, together with the encoded params, as a Base64 "config_params"
 * entry of the request map.
 */
class RequestParams {
    private val params: MutableMap<String, String> = HashMap()
    private val encodedParams: MutableMap<String, String> = HashMap()

    fun put(key: String, value: String) {
        params[key] = value
    }

    fun putParam(key: String, value: String) {
        encodedParams[key] = value
    }

    fun toRequestMap(): MutableMap<String, String> {
        val result: MutableMap<String, String> = HashMap()
        // Plain params are copied as they are; a key named config_params is overwritten below.
        result.putAll(params)

        // Put the encoded params as part of the base params to prepare and encode them all together.
        val mainParams = StringBuilder(SearchUtils.baseParams())
        if (!encodedParams.isEmpty()) {
            for ((key, part) in encodedParams) {
                mainParams.append("&").append(key).append("=")
                try {
                    // Values are URL-encoded as UTF-8, while keys are appended raw.
                    mainParams.append(URLEncoder.encode(part, "UTF-8"))
                } catch (e: UnsupportedEncodingException) {
                    mainParams.append(part)
                }
            }
        }
        // URL_SAFE with NO_WRAP gives one line using - and _, so the value fits a query string.
        result.put(
            "config_params", Base64.encodeToString(
                mainParams.toString().toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP
            ))

        return result
    }
}
