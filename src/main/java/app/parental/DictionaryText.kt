package app.parental

import app.content.loader.dictionary.Dictionary

/** The dictionary's text for a string resource, as the PIN dialogs read their titles. */
internal fun Dictionary.text(resId: Int): String = getString(resId)
