package app.client.core.main.common.util.tokens

import app.client.core.ui.common.playback.PlaybackSession
import com.symerex.client.connect.core.util.metadata.TokenTranslationMaps

/** The title of the content playing in the session. */
object DetailTitleToken : TokenTranslationMaps.ProgramDetailTokenFunction {
    override fun call(session: PlaybackSession): String? = session.content?.name
}
