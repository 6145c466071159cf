package app.recents.player.session

/** Settings handed to every player session. */
open class PlayerSettings
