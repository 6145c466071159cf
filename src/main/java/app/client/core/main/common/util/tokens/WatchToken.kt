package app.client.core.main.common.util.tokens

import app.content.loader.dictionary.Dictionary
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.util.metadata.TokenTranslationMaps

/** The label of the content's play action: "Watch Live" for live content, else "Watch" (dictionary texts). */
object WatchToken : TokenTranslationMaps.ContentTokenFunction {
    override fun call(content: ContentData): String? =
            if (content.isLive()) Dictionary.getInstance().getString("watch_live", "Watch Live")
            else Dictionary.getInstance().getString("watch", "Watch")
}
