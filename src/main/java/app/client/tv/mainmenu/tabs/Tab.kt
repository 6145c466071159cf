package app.client.tv.mainmenu.tabs

/**
 * The tab LinearTabLayout reports to its listener: a main menu tab.
 */
typealias Tab = app.mainmenu.tabs.MenuTab
