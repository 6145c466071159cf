package app.tv.menu

import app.mainmenu.MainMenuFragment

/**
 * The menu page a deep link opens: the TV main menu.
 */
class MenuPageFragment : MainMenuFragment()
