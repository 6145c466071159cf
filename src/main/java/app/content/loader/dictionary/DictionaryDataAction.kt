package app.content.loader.dictionary

import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import okhttp3.ResponseBody
import rx.functions.Action1
import java.io.File

/**
 * Puts the downloaded dictionary into the [Dictionary] and keeps a copy in the app's files, so that a
 * later start without a network can still show the server's strings.
 */
class DictionaryDataAction(
        private val dictionary: Dictionary,
        private val context: Context,
        private val languageResolver: LanguageResolver,
        private val dictName: String) : Action1<Any?> {

    override fun call(data: Any?) {
        val json = toJsonObject(data) ?: return
        dictionary.strings = json
        dictionary.language = languageResolver.languageCode
        cacheFile(context, dictName).writeText(json.toString())
    }

    companion object {
        private val gson = Gson()

        /** Where the copy of a downloaded dictionary is kept. */
        @JvmStatic
        fun cacheFile(context: Context, dictName: String): File = File(File(context.filesDir, "dictionaries").apply { mkdirs() }, dictName)

        @JvmStatic
        fun toJsonObject(data: Any?): JsonObject? = when (data) {
            null -> null
            is JsonObject -> data
            is JsonElement -> if (data.isJsonObject) data.asJsonObject else null
            is ResponseBody -> gson.fromJson(data.string(), JsonObject::class.java)
            is String -> gson.fromJson(data, JsonObject::class.java)
            else -> gson.toJsonTree(data).takeIf { it.isJsonObject }?.asJsonObject
        }
    }
}
