/*
 * Renders the main navigation as a Leanback row of tabs. onBindRowViewHolder takes the MenuItems
 * in a MenuTabItems row and maps each id to a MenuTab (view id, icon, label and accessibility
 * strings). It then inflates one tab view per MenuTab into the row's LinearTabLayout and attaches
 * focus and click listeners. Tab selection goes to a TabSelectionHandler, which writes the last
 * unselected tab id back into selectedTabId; that id becomes the focus target of the next view
 * holder this presenter creates. The DVR tab gets the active profile's image, and a logged-out
 * user is steered to the sign-in tab.
 */
package app.mainmenu

import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.leanback.widget.RowPresenter
import app.common.CollectionUtils
import app.di.AppComponent
import app.images.ImageLoader
import app.mainmenu.tabs.MenuTab
import app.mainmenu.tabs.TabClickListener
import app.mainmenu.tabs.TabFocusListener
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.login.LoginController
import com.symerex.client.connect.core.login.LoginStatus
import com.symerex.client.connect.core.menu.MenuItem
import com.symerex.client.connect.core.notification.NotificationHelper
import com.symerex.client.connect.tv.menu.tabs.LinearTabLayout
import com.ncc.tv.platform.R

class TabRowPresenter(val uiFragmentInterface: PlaybackSession,
      val loginController: LoginController,
      val notificationHelper: NotificationHelper
) : RowPresenter() {
    /**
     * Tab view id to focus when a row view holder is created; -1 until TabSelectionHandler records
     * a tab on unselection. It is read only in createRowViewHolder, so changes affect later view
     * holders, not ones already built.
     */
    var selectedTabId: Int = -1

    init {
        // No header is drawn and rows are not dimmed on selection, so the row shows only the tab
        // strip.
        setHeaderPresenter(null)
        setSelectEffectEnabled(false)
    }

    override fun createRowViewHolder(viewGroup: ViewGroup): RowPresenter.ViewHolder {
        val viewHolder = TabViewHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.tv_nav_tab_layout, viewGroup, false))
        viewHolder.tabLayout.desiredFocusViewId = selectedTabId
        return viewHolder
    }

    override fun onBindRowViewHolder(vh: RowPresenter.ViewHolder, item: Any) {
        super.onBindRowViewHolder(vh, item)

        val viewHolder = vh as TabViewHolder
        val tabLayout = viewHolder.tabLayout

        // Clearing first keeps a rebind from stacking a second set of tab views onto the layout.
        tabLayout.removeAllViews()
        val linearTabLayout = viewHolder.tabLayout

        val menuTabItems = item as MenuTabItems

        // A new handler on each bind, tied back to this presenter for its navigator, login
        // controller, notification helper and selectedTabId.
        linearTabLayout.setTabListener(TabSelectionHandler(this))
        val tabs = ArrayList<MenuTab>()
        for (menuItem in menuTabItems.menuItems) {
            // Lite labels are used only when the active profile is in lite UX mode and the client
            // config's main_nav value contains tv_lite; both must hold. For example, id shows gets
            // shows_menu_lite in that case and shows_menu otherwise, while apps and netflix use
            // the same strings either way. The match on ids is case-sensitive, Notification is the
            // one capitalised id, and any id not listed throws and aborts the whole bind.
            val component = AppManager.dependencies as AppComponent.RestComponent
            tabs.add(
                if (component.profileManager.isLiteUXMode
                    && component.clientConfig.getString("main_nav").contains("tv_lite")) {
                    when (menuItem.id) {
                        "home" -> MenuTab(menuItem, R.id.tv_home_menu_tab, R.drawable.home_icon,
                            R.string.home_menu_lite, R.string.accessibility_home_menu_lite)

                        "apps" -> MenuTab(menuItem, R.id.tv_apps_menu_tab, R.drawable.shows_icon,
                            R.string.apps_menu, R.string.accessibility_apps_menu)

                        "shows" -> MenuTab(menuItem, R.id.tv_shows_menu_tab, R.drawable.shows_icon,
                            R.string.shows_menu_lite, R.string.accessibility_shows_menu_lite)

                        "movies" -> MenuTab(menuItem, R.id.tv_movie_menu_tab, R.drawable.movies_icon,
                            R.string.movies_menu_lite, R.string.accessibility_movies_menu_lite)

                        "guide" -> MenuTab(menuItem, R.id.tv_live_menu_tab, R.drawable.guide_icon,
                            R.string.guide_menu_lite, R.string.accessibility_guide_menu_lite)

                        "search" -> MenuTab(menuItem, R.id.tv_search_menu_tab, R.drawable.search_icon,
                            R.string.search_menu_lite, R.string.accessibility_search_menu_lite)

                        "dvr" -> MenuTab(menuItem, R.id.tv_dvr_menu_tab, R.drawable.default_avatar,
                            R.string.dvr_menu_lite, R.string.accessibility_dvr_menu_lite)

                        "signin" -> MenuTab(menuItem, R.id.tv_signin_menu_tab, R.drawable.signin_icon,
                            R.string.signin_menu_lite, R.string.accessibility_signin_menu_lite)

                        "Notification" -> createNotificationTab(menuItem)

                        "settings" -> MenuTab(menuItem, R.id.tv_settings_menu_tab, R.drawable.settings_icon,
                            R.string.settings_menu_lite, R.string.accessibility_settings_menu_lite)

                        "netflix" -> MenuTab(menuItem, R.id.tv_netflix_menu_tab, R.drawable.icon_netflix,
                            R.string.netflix_menu, R.string.accessibility_netflix_menu)

                        else -> throw IllegalArgumentException("No menu item found with menuId: " + menuItem.id)
                    }
                }
                else {
                    when (menuItem.id) {
                        "home" -> MenuTab(menuItem, R.id.tv_home_menu_tab, R.drawable.home_icon,
                            R.string.home_menu, R.string.accessibility_home_menu)

                        "apps" -> MenuTab(menuItem, R.id.tv_apps_menu_tab, R.drawable.shows_icon,
                            R.string.apps_menu, R.string.accessibility_apps_menu)

                        "shows" -> MenuTab(menuItem, R.id.tv_shows_menu_tab, R.drawable.shows_icon,
                            R.string.shows_menu, R.string.accessibility_shows_menu)

                        "movies" -> MenuTab(menuItem, R.id.tv_movie_menu_tab, R.drawable.movies_icon,
                            R.string.movies_menu, R.string.accessibility_movies_menu)

                        "guide" -> MenuTab(menuItem, R.id.tv_live_menu_tab, R.drawable.guide_icon,
                            R.string.guide_menu, R.string.accessibility_guide_menu)

                        "search" -> MenuTab(menuItem, R.id.tv_search_menu_tab, R.drawable.search_icon,
                            R.string.search_menu, R.string.accessibility_search_menu)

                        "dvr" -> MenuTab(menuItem, R.id.tv_dvr_menu_tab, R.drawable.default_avatar,
                            R.string.dvr_menu, R.string.accessibility_dvr_menu)

                        "signin" -> MenuTab(menuItem, R.id.tv_signin_menu_tab, R.drawable.signin_icon,
                            R.string.signin_menu, R.string.accessibility_signin_menu)

                        "Notification" -> createNotificationTab(menuItem)

                        "settings" -> MenuTab(menuItem, R.id.tv_settings_menu_tab, R.drawable.settings_icon,
                            R.string.settings_menu, R.string.accessibility_settings_menu)

                        "netflix" -> MenuTab(menuItem, R.id.tv_netflix_menu_tab, R.drawable.icon_netflix,
                            R.string.netflix_menu, R.string.accessibility_netflix_menu)

                        else -> throw IllegalArgumentException("No menu item found with menuId: " + menuItem.id)
                    }
                }
            )
        }

        // Populate the LinearTabLayout with a view for each tab
        for (tab in tabs) {
            // A tab whose layout has no tab state is skipped entirely, so it gets no view,
            // listeners or focus target.
            val tabState = linearTabLayout.tabState ?: continue
            val tabViewHolder = LinearTabLayout.TabViewHolder(LayoutInflater.from(linearTabLayout.context).inflate(R.layout.tab_view, linearTabLayout, false))

            linearTabLayout.addView(tabViewHolder.view)
            // The view id is the MenuTab's id, which is what findViewById below and
            // desiredFocusViewId match against.
            tabViewHolder.view.id = tab.tabId

            if (CollectionUtils.allNotNull(tab.labelRes)) {
                // display_element picks the presentation: label shows only the text, icon shows
                // only the image, and any other value hides both, leaving a tab view with
                // listeners but no visible content.
                when (tab.menuItem.display_element) {
                    "label" -> {
                        tabViewHolder.icon.visibility = View.GONE
                        tabViewHolder.title.text = tabState.model.getString(tab.labelRes)
                        tabViewHolder.title.contentDescription = tabState.model.getString(tab.accessibilityRes)
                        tabViewHolder.title.visibility = View.VISIBLE
                    }
                    "icon" -> {
                        tabViewHolder.title.visibility = View.GONE
                        tabViewHolder.icon.setImageResource(tab.iconRes)
                        tabViewHolder.icon.contentDescription = tabState.model.getString(tab.accessibilityRes)
                        tabViewHolder.icon.visibility = View.VISIBLE

                        // Tinted tabs have the icon multiplied by the gray color resource, dimming
                        // it.
                        if (tab.tinted) {
                            tabViewHolder.icon.setColorFilter(ContextCompat.getColor(tabViewHolder.icon.context, R.color.gray),
                                PorterDuff.Mode.MULTIPLY)
                        }
                    }
                    else -> {
                        tabViewHolder.title.visibility = View.GONE
                        tabViewHolder.icon.visibility = View.GONE
                    }
                }
            }

            tabViewHolder.view.setOnFocusChangeListener(TabFocusListener(tabState, tabViewHolder, tab))
            tabViewHolder.view.setOnClickListener(TabClickListener(tabState, tab))
        }

        // The DVR tab exists only if the menu contained a dvr item and its tab state was present;
        // when found, its view is rewrapped to reach the icon.
        val dvrTab: LinearTabLayout.TabViewHolder? =
            viewHolder.tabLayout.findViewById<View>(R.id.tv_dvr_menu_tab)?.let { tab -> LinearTabLayout.TabViewHolder(tab) }

        dvrTab?.apply {
            // The avatar placeholder shows until the active profile's image loads into the icon,
            // replacing the dvr icon set above.
            icon.hierarchy.setPlaceholderImage(R.drawable.default_avatar)
            ImageLoader.load((AppManager.dependencies as AppComponent.RestComponent).profileManager.activeProfile, icon, true, null)
        }

        // When not logged in, focus goes to the sign-in tab, overriding the selectedTabId set at
        // view holder creation; if the menu has no signin tab this id matches no view.
        if (loginController.loginStatus != LoginStatus.LoggedIn) {
            tabLayout.desiredFocusViewId = R.id.tv_signin_menu_tab
        }
    }

    /**
     * Only UNSEEN picks the badged icon; SEEN and NONE share the plain icon, and all three use the
     * same label and accessibility text. The final MenuTab argument is true only for NONE.
     */
    fun createNotificationTab(menuItem: MenuItem): MenuTab {
        val iconRes: Int
        val accessibilityString: Int

        when (notificationHelper.state) {
            NotificationHelper.NotificationState.SEEN -> {
                iconRes = R.drawable.ic_notification
                accessibilityString = R.string.accessibility_notification_menu
            }
            NotificationHelper.NotificationState.UNSEEN -> {
                iconRes = R.drawable.ic_notification_badge
                accessibilityString = R.string.accessibility_notification_menu
            }
            NotificationHelper.NotificationState.NONE -> {
                iconRes = R.drawable.ic_notification
                accessibilityString = R.string.accessibility_notification_menu
            }
        }

        return MenuTab(
            menuItem, R.id.tv_notification_menu_tab, iconRes, R.string.notification_menu, accessibilityString,
            notificationHelper.state == NotificationHelper.NotificationState.NONE
        )
    }

    /**
     * Holds the LinearTabLayout from tv_nav_tab_layout, looked up once when the holder is built.
     */
    class TabViewHolder(view: View) : RowPresenter.ViewHolder(view) {
        val tabLayout: LinearTabLayout

        init {
            tabLayout = view.findViewById(R.id.tv_main_tabs)
        }
    }
}
