/*
 * Holds the fallback menu lists used when client config yields no items for the current device
 * type; they are filtered and adjusted like configured items.
 */
@file:JvmName("MenuModelKt")

package com.symerex.client.connect.core.menu

import com.symerex.client.connect.core.menu.MenuItem.DisplayElement
import com.symerex.client.connect.core.menu.MenuItem.MenuId

/**
 * TV fallback; DVR, Settings and Search may still be removed, moved or added depending on DVR
 * support, login state and ux mode.
 */
internal val tvDefaultMenuItems = listOf(
        MenuItem(MenuId.HOME, DisplayElement.LABEL),
        MenuItem(MenuId.GUIDE, DisplayElement.LABEL),
        MenuItem(MenuId.SHOWS, DisplayElement.LABEL),
        MenuItem(MenuId.MOVIES, DisplayElement.LABEL),
        MenuItem(MenuId.APPS, DisplayElement.LABEL),
        MenuItem(MenuId.DVR, DisplayElement.ICON),
        MenuItem(MenuId.NETFLIX, DisplayElement.ICON),
        MenuItem(MenuId.SETTINGS, DisplayElement.ICON),
        MenuItem(MenuId.SEARCH, DisplayElement.ICON)
)

/**
 * Mobile fallback, without Settings or Search because mobile rejects those ids.
 */
internal val mobileDefaultMenuItems = listOf(
        MenuItem(MenuId.HOME, DisplayElement.LABEL),
        MenuItem(MenuId.GUIDE, DisplayElement.LABEL),
        MenuItem(MenuId.SHOWS, DisplayElement.LABEL),
        MenuItem(MenuId.MOVIES, DisplayElement.LABEL),
        MenuItem(MenuId.DVR, DisplayElement.ICON)
)

private const val DEBUG_RANDOM_CONFIGURATIONS = false
