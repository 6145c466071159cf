/*
 * Lets a screen expose an optional title, which menu fragments show on resume.
 */
package app.mainmenu

interface TitledScreen {
    val title: String?
}
