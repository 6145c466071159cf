package app.core.util

import java.util.Locale

/**
 * Normalises the query parameters of a voice command before a search: names are lower-cased, values trimmed,
 * with quotes removed and runs of white space collapsed; parameters left empty are dropped.
 */
class QueryParamFormatter {

    fun format(params: MutableMap<String, String>) {
        val formatted = LinkedHashMap<String, String>()
        for ((name, value) in params) {
            val cleaned = value.replace("\"", "").replace(WHITESPACE, " ").trim()
            if (cleaned.isNotEmpty()) {
                formatted[name.trim().lowercase(Locale.US)] = cleaned
            }
        }
        params.clear()
        params.putAll(formatted)
    }

    private companion object {
        val WHITESPACE = Regex("\\s+")
    }
}
