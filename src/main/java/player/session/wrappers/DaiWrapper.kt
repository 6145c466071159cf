package player.session.wrappers

import app.recents.player.session.PlayerSettings

/** Dynamic ad insertion (DAI) settings of the player sessions. */
class DaiWrapper : PlayerSettings()
