package app.recents.player.session

/** Values kept for the player sessions. */
open class PlayerStore
