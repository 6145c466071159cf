package app.content.loader.dictionary

import java.util.Locale

/**
 * Works out which language the app's strings are loaded in: the device language, or English when the
 * device reports none.
 */
class LanguageResolver(private val locale: Locale = Locale.getDefault()) {

    /** ISO 639 code of the language, for example "en" or "fr". */
    val languageCode: String
        get() = locale.language.takeIf { it.isNotEmpty() } ?: DEFAULT_LANGUAGE

    companion object {
        const val DEFAULT_LANGUAGE = "en"

        /** The device language's English name, for example "French". */
        @JvmStatic
        fun getDeviceLanguage(): String = Locale.getDefault().getDisplayLanguage(Locale.ENGLISH)

        /** The English name of the language the strings are shown in. */
        @JvmStatic
        fun getLanguage(): String = Locale(LanguageResolver().languageCode).getDisplayLanguage(Locale.ENGLISH)
    }
}
