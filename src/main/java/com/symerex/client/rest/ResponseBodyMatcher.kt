package com.symerex.client.rest

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.symerex.platform.core.dto.ErrorWrapper
import java.io.IOException
import okhttp3.Response
import okhttp3.ResponseBody
import org.json.JSONException
import org.json.JSONObject

/**
 * Utility class that can be used to determine if the content of a response body matches a
 * particular pattern.
 *
 * @property logger the [Logger] instance to use to display runtime errors.
 */
internal class ResponseBodyMatcher(
    private val matcherList: List<JSONObject>,
    private val logger: Logger
) {
    private companion object {
        private const val TAG = "ResponseBodyMatcher"
        private const val DEFAULT_BUFFER_SIZE_BYTES = 2000L
    }

    private val gson = Gson()

    fun interface Logger {
        fun e(tag: String, message: String)
    }

    /**
     * Tries to match the given [response]'s body against one of the known patterns listed in
     * [patterns][matcherList].
     *
     * @return If the [response]'s body matches one of the patterns then that pattern will be
     * returned (a.k.a. the "matching pattern"), else null.
     */
    @Throws(IOException::class)
    fun match(response: Response): JSONObject? {
        // A missing Content-Length falls back to peeking at most 2000 bytes. A non-numeric header
        // makes toLong throw.
        val contentLength = response.header("Content-Length")?.toLong()
            ?: DEFAULT_BUFFER_SIZE_BYTES
        // peekBody copies up to contentLength bytes without consuming the body, so the caller can
        // still read it afterwards.
        val body = parse(response.peekBody(contentLength))
        if (body == null) {
            logger.e(
                TAG,
                "cannot parse response body to a JSON object (${response.request.url})"
            )
        }
        // An unparseable body is logged and then reported as no match.
        return body?.let { matchAgainstMatcherList(it, matcherList) }
    }

    fun match(errorWrapper: ErrorWrapper): JSONObject? {
        // The cast requires ErrorWrapper to serialize to a JSON object.
        val json = (gson.toJsonTree(errorWrapper) as JsonObject).toString()
        return matchAgainstMatcherList(JSONObject(json), matcherList)
    }

    @Throws(IOException::class)
    private fun parse(responseBody: ResponseBody): JSONObject? =
        try {
            // Text that isn't a JSON object yields null. IOException from reading still
            // propagates.
            responseBody.charStream().use { JSONObject(it.readText()) }
        } catch (e: JSONException) {
            null
        }

    /**
     * Patterns are tried in list order, and the first match wins.
     */
    private fun matchAgainstMatcherList(body: JSONObject, matcherList: List<JSONObject>): JSONObject? =
        matcherList.firstOrNull { pattern -> matchAgainst(body, pattern) }

    private fun matchAgainst(body: JSONObject, pattern: JSONObject): Boolean {
        var propertyCount = 0
        // Every pattern key must match. Its value is a regex searched anywhere in the body's value
        // for that key. A missing or empty value fails.
        pattern.keys().forEach { key ->
            val bodyText = body.optString(key).takeIf { it.isNotEmpty() }
            val regexText = pattern.optString(key).takeIf { it.isNotEmpty() }
            val regex = regexText?.toRegex()
            if (bodyText == null || regex == null || !regex.containsMatchIn(bodyText)) {
                return false // Body does not match pattern
            }
            propertyCount++
        }
        // An empty pattern never matches.
        return propertyCount > 0
    }
}
