/*
 * Describes one navigation menu entry as a menu id plus a display style, both plain strings; the
 * nested objects hold the id and style values that the menu code accepts.
 */
package com.symerex.client.connect.core.menu

/**
 * Both fields default to empty strings, and an empty id or style fails the menu's validity checks,
 * so such an entry is dropped.
 */
data class MenuItem(
    val id: String = "",
    val display_element: String = ""
) {


        // Menu IDs
        object MenuId {
            const val DVR = "dvr"
            const val GUIDE = "guide"
            const val HOME = "home"
            const val SHOWS = "shows"
            const val MOVIES = "movies"
            const val APPS = "apps"
            const val SETTINGS = "settings"
            const val SEARCH = "search"
            const val NETFLIX = "netflix"
            /**
             * Ids are matched exactly, so configuration must use this capitalised form.
             */
            const val NOTIFICATION = "Notification"
            const val SIGNIN = "signin"
        }

        // Display elements
        object DisplayElement {
            const val ICON = "icon"
            const val LABEL = "label"
        }
}
