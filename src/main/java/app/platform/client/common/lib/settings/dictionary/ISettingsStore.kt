package app.platform.client.common.lib.settings.dictionary

import app.content.loader.dictionary.Dictionary

/** The settings screens' name for the app's string dictionary. */
typealias ISettingsStore = Dictionary
