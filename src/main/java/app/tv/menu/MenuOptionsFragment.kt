package app.tv.menu

import app.settings.menu.SettingsMenuFragment

/**
 * The menu's options page a deep link opens: the settings menu.
 */
class MenuOptionsFragment : SettingsMenuFragment()
