package app.content.loader.dictionary

import rx.functions.Action0

/** Records the language the dictionary was loaded for, whether the download worked or not. */
class DictionaryLanguageAction(
        private val dictionary: Dictionary,
        private val languageResolver: LanguageResolver) : Action0 {

    override fun call() {
        dictionary.language = languageResolver.languageCode
    }
}
