package app.mainmenu.tabs

import android.view.View
import com.symerex.client.connect.tv.menu.tabs.LinearTabLayout

/**
 * Highlights the focused menu tab; when focus leaves a tab the layout's listener is told, so the
 * row remembers it.
 */
internal class TabFocusListener(private val tabState: LinearTabLayout.TabState,
                                private val tabViewHolder: LinearTabLayout.TabViewHolder,
                                private val tab: MenuTab) : View.OnFocusChangeListener {
    override fun onFocusChange(view: View, hasFocus: Boolean) {
        tabViewHolder.title.isSelected = hasFocus
        tabViewHolder.icon.isSelected = hasFocus
        if (hasFocus) {
            tabState.animateSelected(view)
        } else {
            tabState.clearSelected(view)
            tabState.listener?.onTabUnselected(tab)
        }
    }
}
