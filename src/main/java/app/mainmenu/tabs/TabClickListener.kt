package app.mainmenu.tabs

import android.view.View
import com.symerex.client.connect.tv.menu.tabs.LinearTabLayout

/**
 * A click on a menu tab selects it: the layout's listener opens the tab's destination.
 */
internal class TabClickListener(private val tabState: LinearTabLayout.TabState,
                                private val tab: MenuTab) : View.OnClickListener {
    override fun onClick(view: View) {
        tabState.listener?.onTabSelected(tab)
    }
}
