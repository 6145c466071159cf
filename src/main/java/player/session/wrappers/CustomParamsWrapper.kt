package player.session.wrappers

import app.recents.player.session.PlayerStore

/** Custom parameters the player sessions add to their requests. */
class CustomParamsWrapper : PlayerStore()
