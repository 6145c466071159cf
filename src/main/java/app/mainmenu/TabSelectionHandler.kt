/*
 * Turns tab selections from a LinearTabLayout into navigation. onTabSelected maps the tab's view
 * id to a menu id, then either acts directly (search, sign-in, the system notifications panel,
 * launching Netflix) or builds a BaseModuleFragment for the menu id and navigates to it.
 * onTabUnselected records the tab id on the presenter for later focus. All navigation goes through
 * the presenter's uiFragmentInterface used as an AppNavigator.
 */
package app.mainmenu

import android.content.Intent
import androidx.core.content.ContextCompat
import app.AppNavigator
import app.logging.Logger2
import app.mainmenu.tabs.MenuTab
import com.symerex.client.connect.core.featureflags.FeatureFlags
import com.symerex.client.connect.core.log.event.EventConstants
import com.symerex.client.connect.core.notification.NotificationHelper
import com.symerex.client.connect.tv.menu.StartLoginListener
import com.symerex.client.connect.tv.menu.tabs.LinearTabLayout
import com.ncc.tv.platform.R

class TabSelectionHandler(private val presenter: TabRowPresenter) : LinearTabLayout.TabListener {

    override fun onTabUnselected(tab: MenuTab) {
        // Stores the tab being left, which TabRowPresenter uses as desiredFocusViewId for view
        // holders it creates afterwards.
        presenter.selectedTabId = tab.tabId
    }

    override fun onTabSelected(tab: MenuTab) {
        val menuId: String

        // Several menu ids differ from tab names: shows maps to tv_all, movies to movies_all,
        // guide to live and dvr to profile. A tab id outside this list throws.
        when (tab.tabId) {
            R.id.tv_home_menu_tab -> menuId = "home"
            R.id.tv_shows_menu_tab -> menuId = "tv_all"
            R.id.tv_movie_menu_tab -> menuId = "movies_all"
            R.id.tv_live_menu_tab -> menuId = "live"
            R.id.tv_search_menu_tab -> menuId = "search"
            R.id.tv_settings_menu_tab -> menuId = "settings"
            R.id.tv_signin_menu_tab -> menuId = "signin"
            R.id.tv_dvr_menu_tab -> menuId = "profile"
            R.id.tv_apps_menu_tab -> menuId = "apps"
            R.id.tv_netflix_menu_tab -> menuId = "netflix"
            R.id.tv_notification_menu_tab -> menuId = "notification"
            else -> throw IllegalArgumentException("Unknown menu tab id: ${tab.tabId}")
        }

        // Null for search, sign-in, notification and netflix, which act directly; home, tv_all,
        // movies_all, live, settings, apps and profile get a fragment.
        val destinationFragment: BaseModuleFragment?

        if ("search".equals(menuId, true)) {
            (presenter.uiFragmentInterface as AppNavigator).openSearch(null)
            destinationFragment = null
        } else if ("profile".equals(menuId, true)) {
            if (FeatureFlags.isMenuProfileEnabled()) {
                destinationFragment = BaseModuleFragment.newInstance(menuId)
            } else {
                // The settings menu is shown in place of the profile menu when it is disabled
                destinationFragment = BaseModuleFragment.newInstance("settings")
            }
        } else if ("signin".equals(menuId, true)) {
            (presenter.uiFragmentInterface as AppNavigator).hideMenu()
            // The menu is hidden before login starts; StartLoginListener receives the presenter.
            presenter.loginController.tryToLogin(StartLoginListener(presenter))
            destinationFragment = null
        } else if ("notification".equals(menuId, true)) {
            val context = (presenter.uiFragmentInterface as AppNavigator).activity
            // With no activity nothing is opened and the notification state stays unchanged.
            if (context != null) {
                val intent = Intent("com.android.tv.action.OPEN_NOTIFICATIONS_PANEL")
                ContextCompat.startActivity(context, intent, null)
                // Store the time the notifications were opened, then mark them as seen
                val notificationHelper = presenter.notificationHelper
                // The same timestamp goes to the helper and to the preference key, so the
                // in-memory and stored values agree.
                val timestamp = System.currentTimeMillis()
                notificationHelper.lastSeenTimestamp = timestamp
                val preferenceStore = notificationHelper.preferenceStore
                preferenceStore.editor.putLong("last_seen_notification_timestamp", timestamp)
                preferenceStore.editor.apply()
                notificationHelper.updateState(NotificationHelper.NotificationState.SEEN)
            }
            destinationFragment = null
        } else if ("netflix".equals(menuId, true)) {
            val context = (presenter.uiFragmentInterface as AppNavigator).activity
            if (context != null) {
                try {
                    val packageId = context.getString(R.string.netflix_package_id)
                    // If the package has no launch intent, for example when it is not installed,
                    // nothing happens and nothing is logged.
                    context.packageManager.getLaunchIntentForPackage(packageId)?.let { intent ->
                        ContextCompat.startActivity(context, intent, null)
                    }
                } catch (e: Exception) {
                    Logger2.getInstance().log("Menu", EventConstants.LogLevel.ERROR,
                        "Failed to launch netflix: $e")
                }
            }
            destinationFragment = null
        } else {
            destinationFragment = BaseModuleFragment.newInstance(menuId)
        }

        destinationFragment?.let { (presenter.uiFragmentInterface as AppNavigator).navigateTo(it, true) }
    }
}
