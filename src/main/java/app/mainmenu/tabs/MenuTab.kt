package app.mainmenu.tabs

import com.symerex.client.connect.core.menu.MenuItem

/**
 * One tab of the TV main menu: the menu item it shows, the view id TabSelectionHandler maps back
 * to a destination, and the icon, label and accessibility resources.
 */
class MenuTab(val menuItem: MenuItem,
              val tabId: Int,
              val iconRes: Int,
              val labelRes: Int,
              val accessibilityRes: Int,
              val tinted: Boolean = false)
