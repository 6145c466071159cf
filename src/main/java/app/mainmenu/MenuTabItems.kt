/*
 * Leanback row carrying the menu items that TabRowPresenter turns into tabs.
 */
package app.mainmenu

import androidx.leanback.widget.Row
import com.symerex.client.connect.core.menu.MenuItem

class MenuTabItems(val menuItems: List<MenuItem>) : Row()
