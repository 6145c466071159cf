package com.symerex.client.connect.core.menu

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.featureflags.FeatureFlags
import com.symerex.client.connect.core.log.event.EventConstants
import com.symerex.client.connect.core.login.LoginController
import com.symerex.client.connect.core.login.LoginStatus
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.core.menu.MenuItem.DisplayElement.ICON
import com.symerex.client.connect.core.menu.MenuItem.DisplayElement.LABEL
import com.symerex.client.connect.core.menu.MenuItem.MenuId
import com.symerex.client.connect.core.menu.MenuItem.MenuId.DVR
import com.symerex.client.connect.core.menu.MenuItem.MenuId.GUIDE
import com.symerex.client.connect.core.menu.MenuItem.MenuId.HOME
import com.symerex.client.connect.core.menu.MenuItem.MenuId.MOVIES
import com.symerex.client.connect.core.menu.MenuItem.MenuId.NETFLIX
import com.symerex.client.connect.core.menu.MenuItem.MenuId.SEARCH
import com.symerex.client.connect.core.menu.MenuItem.MenuId.SETTINGS
import com.symerex.client.connect.core.menu.MenuItem.MenuId.SHOWS
import com.symerex.client.connect.core.recording.QuotaType
import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.connect.core.util.clientconfig.ClientConfig
import app.client.core.shared.util.isNotNullOrEmpty
import app.di.AppComponent as AppDependencies
import app.logging.Logger2 as LogManager
import rx.Subscription
import rx.schedulers.Schedulers

/**
 * Responsible for the center control and management of what should be
 * displayed and in what position (includes the absence of presence).
 *
 * Also manages getting the appropriate initial state based on remote configurations
 */
class MenuModel(private val clientConfig: ClientConfig = (AppManager.dependencies as AppDependencies.RestComponent).clientConfig(),
                private val recordingManager: RecordingManager = (AppManager.dependencies as AppDependencies.RestComponent).recordingManager(),
                private val loginController: LoginController = (AppManager.dependencies as AppDependencies.RestComponent).loginController(),
                private val profileManager: ProfileManager = (AppManager.dependencies as AppDependencies.RestComponent).profileManager()) {

    /**
     * Property initializers and the init block run in textual order. This list and menuItems must
     * be assigned before init calls updateMenuItems().
     */
    private val initialMenuItems = loadValidStartingConfiguration()
    /**
     * Starts empty so the first updateMenuItems() compares against nothing. Any non-empty result
     * is then assigned.
     */
    var menuItems: List<MenuItem> = listOf()
        private set
    var listener: Listener? = null

    private var quotaChangeSubscription: Subscription? = null

    private val randomConfigs = listOf(
            listOf(
                    MenuItem(MenuId.SHOWS, "icon"),
                    MenuItem(MenuId.MOVIES, "icon")
            ),

            listOf(
                    MenuItem(MenuId.DVR, "icon"),
                    MenuItem(MenuId.SEARCH, "icon")
            ),

            listOf(
                    MenuItem(MenuId.GUIDE, "label"),
                    MenuItem(MenuId.HOME, "label"),
                    MenuItem(MenuId.SHOWS, "icon")
            ),
            listOf(
                    MenuItem(MenuId.HOME, "label"),
                    MenuItem(MenuId.SHOWS, "icon")
            ),
            listOf(
                    MenuItem(MenuId.GUIDE, "label"),
                    MenuItem(MenuId.SHOWS, "icon"),
                    MenuItem(MenuId.DVR, "icon")
            )
    )

    /**
     * The listener cannot be attached before the constructor returns, so this first result is only
     * readable through menuItems.
     */
    init {
        // Now that we have a valid starting configuration, we need to add/remove certain elements
        updateMenuItems()

        // Also subscribe to the quota manager changes
        subscribeToRecordingQuotaChanges()
    }

    /**
     * Keeps only accepted id/display pairs and turns unsupported labels into icons. duplicate ids
     * keep their first occurrence. The defaults are used only when config yields null or empty. A
     * config list whose entries are all invalid gives an empty menu, not the defaults.
     */
    @SuppressWarnings("MagicNumber")
    private fun loadValidStartingConfiguration() : List<MenuItem> {
        // Pull our client config, and if that isn't valid, fall back on TV/Mobile defaults
        var menuModelConfiguration = loadClientConfigMenuItems().ifEmpty { getDefaultConfiguration() }

        // Now filter our bad initial menu items
        val validMenuItems = menuModelConfiguration
                .asSequence()
                .filter { isValidId(it.id) && isValidDisplayConfig(it.display_element) }
                .map { menuItem ->
                    // Translate by support
                    if(LABEL.equals(menuItem.display_element, true) && supportsLabel(menuItem.id)) {
                        menuItem
                    } else {
                        // Any item that is not a supported label becomes an icon. For example,
                        // NETFLIX with "label" becomes NETFLIX with "icon".
                        MenuItem(menuItem.id, ICON)
                    }
                }
                .toList()

        // Also strip any duplicate items
        return validMenuItems.distinctBy { it.id }
    }

    /**
     * Never returns null; a missing list becomes an empty list.
     */
    private fun loadClientConfigMenuItems() : List<MenuItem> {
        val mainNavConfiguration = clientConfig.getConfig("main_nav", MainNavConfiguration::class.java)

        val menuItems = if(AppManager.isSupported()) {
            // The "lite" and "bte1" modes use their own list only when it has entries. Otherwise
            // they fall back to the plain TV list.
            if(profileManager.uxMode == "lite" && mainNavConfiguration.tv_lite.isNotNullOrEmpty()) {
                mainNavConfiguration.tv_lite
            } else if (profileManager.uxMode == "bte1" && mainNavConfiguration.tv_bte1.isNotNullOrEmpty()) {
                mainNavConfiguration.tv_bte1
            } else {
                mainNavConfiguration.tv
            }
        } else {
            mainNavConfiguration.mobile
        }

        return menuItems ?: listOf()
    }

    /**
     * Rebuilds from initialMenuItems on each call, so runtime changes never accumulate across
     * quota updates.
     */
    private fun loadMenuItems(): List<MenuItem> {
        // The ids of the initial menu items loaded w/ client config or defaults
        val initialMenuItems = this.initialMenuItems.map { it.id }.toSet()

        // Initialize our internal list mutably
        val currentMenuItems = this.initialMenuItems.toMutableList()

        // DVR availability is handled by dynamic changes here
        var shouldAddSettings: Boolean
        // DVR stays only when it is supported now and was in the starting configuration.
        val isUpdated = isDvrSupported() && initialMenuItems.contains(MenuId.DVR)

        //update DVR
        if(!isUpdated) {
            log("Removing DVR tab...")
            currentMenuItems.removeAll { it.id == MenuId.DVR }
        }

        // Process conditional menu changes based on TV or Mobile, making the necessary removal and additions
        if(AppManager.isSupported()) {
            val hasSettings = initialMenuItems.contains(MenuId.SETTINGS)

            // When DVR is shown, Settings is removed. When DVR is hidden, Settings is added only
            // if the configuration lacked it; an existing Settings entry is kept.
            shouldAddSettings = if(isUpdated) {
                currentMenuItems.removeAll { it.id == MenuId.SETTINGS }
                false
            } else {
                !hasSettings
            }

            // If not logged in, remove DVR/Settings and add Sign In
            if(loginController.loginStatus != LoginStatus.LoggedIn) {
                shouldAddSettings = false
                currentMenuItems.removeAll { it.id == MenuId.DVR || it.id == MenuId.SETTINGS }

                // Also add the sign in option
                currentMenuItems.add(MenuItem(MenuId.SIGNIN, LABEL))
            }

            // Add the search menu item if it's been omitted, but only in normal mode
            if(!initialMenuItems.contains(MenuId.SEARCH) && profileManager.isNormalUxMode) {
                currentMenuItems += MenuItem(MenuId.SEARCH, ICON)
            }

            // Also add settings to the next-to-last location if necessary
            if(shouldAddSettings) {
                // Inserts just before the last item, or as the only item when the list is empty.
                // For example, [HOME, GUIDE, SEARCH] becomes
                // [HOME, GUIDE, SETTINGS, SEARCH]. This runs after Search may have been appended,
                // so Search stays last.
                currentMenuItems.add(maxOf(currentMenuItems.size - 1, 0), MenuItem(MenuId.SETTINGS, ICON))
            }

            // Lastly, move Notification to the end of the set if it exists
            if(initialMenuItems.contains(MenuId.NOTIFICATION)) {
                val index = currentMenuItems.indexOfFirst { it.id == MenuId.NOTIFICATION }
                currentMenuItems.add(currentMenuItems.removeAt(index))
            }
        } else {

            // Add a home menu item for mobile if it is missing
            val addHomeDefaultScreenForMobile = !initialMenuItems.contains(MenuId.HOME)
            setUpHomeIfMissingForMobile(currentMenuItems, addHomeDefaultScreenForMobile)
        }

        return currentMenuItems
    }

    private fun setUpHomeIfMissingForMobile(menuItems: MutableList<MenuItem>, addingNewHome: Boolean) {
        if(addingNewHome) {
            // Index 0 puts Home first on mobile.
            menuItems.add(0, MenuItem(MenuId.HOME, LABEL))
        }
    }

    private fun updateMenuItems() {
        val newMenuItems = loadMenuItems()

        // The listener fires only when the list really changes, so repeated quota events with the
        // same outcome stay silent.
        if(!isSame(newMenuItems, menuItems)) {
            menuItems = newMenuItems
            listener?.onMenuItemsChanged(newMenuItems)
        }
    }

    private fun subscribeToRecordingQuotaChanges() {
        // Drops any earlier subscription so that quota events never trigger duplicate updates.
        quotaChangeSubscription?.unsubscribe()
        quotaChangeSubscription = recordingManager.quotaChanges()
                .subscribeOn(Schedulers.io())
                .subscribe({
                    log("Quota Change: $it")
                    updateMenuItems()
                }, {
                    LogManager.getInstance().log("MenuModel", EventConstants.LogLevel.ERROR, "Error on quota change: $it")
                })
    }

    /**
     * After this, quota changes no longer rebuild the menu and no listener is notified.
     */
    fun clean() {
        listener = null
        quotaChangeSubscription?.unsubscribe()
    }

    /**
     * Equal only with the same length and equal items at every position. MenuItem equality
     * compares id and display_element, so reordering counts as a change.
     */
    private fun isSame(newItems: List<MenuItem>, oldItems: List<MenuItem>): Boolean {
        if(newItems.size != oldItems.size) {
            return false
        }

        newItems.forEachIndexed { index, menuItem ->
            if(oldItems[index] != menuItem) {
                return false
            }
        }

        return true
    }

    private fun isDvrSupported() : Boolean {
        // DVR needs both the feature flag and a quota type other than ZERO.
        val isDvrSupported = FeatureFlags.isDvrEnabled() && recordingManager.quotaType != QuotaType.ZERO
        log("isDvrEnabled? $isDvrSupported")
        return isDvrSupported
    }

    private fun supportsLabel(id: String): Boolean {
        // Netflix is never shown as a label
        return when(id) {
            NETFLIX -> false
            else -> true
        }
    }

    /**
     * Settings and Search are accepted only where AppManager.isSupported() is true; every unlisted
     * id is rejected.
     */
    private fun isValidId(id: String): Boolean {
        return when(id) {
            GUIDE,
            SHOWS,
            MOVIES,
            DVR,
            HOME,
            MenuId.APPS,
            NETFLIX,
            MenuId.NOTIFICATION -> true

            SETTINGS,
            SEARCH -> AppManager.isSupported()

            else -> false
        }
    }

    private fun log(text: String) {
        LogManager.getInstance().log("MenuModel", EventConstants.LogLevel.DEBUG, text)
    }

    private fun isValidDisplayConfig(display: String): Boolean {
        return when(display) {
            LABEL,
            ICON -> true
            else -> false
        }
    }

    private fun getDefaultConfiguration(): List<MenuItem> {
        return if(AppManager.isSupported()) tvDefaultMenuItems else mobileDefaultMenuItems
    }

    private fun getRandomConfiguration(): List<MenuItem> {
        return randomConfigs.random()
    }

    /**
     * Each list is nullable because the config may omit it. loadClientConfigMenuItems treats null
     * as empty.
     */
    class MainNavConfiguration {
        var tv: List<MenuItem>? = null
        var mobile: List<MenuItem>? = null
        var tv_lite: List<MenuItem>? = null
        var tv_bte1: List<MenuItem>? = null
    }

    interface Listener {
        fun onMenuItemsChanged(items: List<MenuItem>)
    }
}
