package app.client.core.main.common.util.tokens

import app.content.loader.dictionary.Dictionary
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.util.metadata.TokenTranslationMaps

/** Whether the user's subscriptions include the content: "Subscribed" or "Subscribe" (dictionary texts). */
object SubscribeStatusToken : TokenTranslationMaps.ContentTokenFunction {
    override fun call(content: ContentData): String? =
            if (content.isAvailable()) Dictionary.getInstance().getString("subscribed", "Subscribed")
            else Dictionary.getInstance().getString("subscribe", "Subscribe")
}
