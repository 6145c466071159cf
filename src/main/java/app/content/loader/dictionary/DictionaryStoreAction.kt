package app.content.loader.dictionary

import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonObject
import rx.functions.Action1

/**
 * When the dictionary cannot be downloaded, falls back to the copy kept from an earlier download (the
 * bundled default strings stay in place when there is none).
 */
class DictionaryStoreAction(
        private val dictionary: Dictionary,
        private val dictName: String,
        private val languageResolver: LanguageResolver,
        private val context: Context) : Action1<Throwable> {

    override fun call(error: Throwable) {
        val cached = DictionaryDataAction.cacheFile(context, dictName)
        if (!cached.isFile) {
            dictionary.logger.warn("No stored dictionary $dictName after download error: $error")
            return
        }
        try {
            dictionary.strings = Gson().fromJson(cached.readText(), JsonObject::class.java)
            dictionary.language = languageResolver.languageCode
        } catch (e: RuntimeException) {
            dictionary.logger.warn("Stored dictionary $dictName unreadable: $e")
        }
    }
}
