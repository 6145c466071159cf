package app.core.util

import android.net.Uri

/**
 * The query parameters of a link (e.g. a voice "watch" command: `...?title=the+news&type=movie`), by name. A name
 * given more than once keeps its last value.
 */
class QueryParams {
    val params: MutableMap<String, String> = LinkedHashMap()

    /** Reads the query parameters of [uri] (the decoded values), adding them to [params]. */
    fun parse(uri: String?) {
        if (uri.isNullOrEmpty()) return
        val parsed = Uri.parse(uri)
        if (parsed.isOpaque) return
        val query = parsed.buildUpon().encodedQuery(parsed.encodedQuery?.replace("+", "%20")).build()
        for (name in query.queryParameterNames) {
            val value = query.getQueryParameters(name).lastOrNull() ?: continue
            params[name] = value
        }
    }

    operator fun get(name: String): String? = params[name]

    override fun toString(): String = "QueryParams$params"
}
