/*
 * Fills a fetched thumbnail URL template and saves it to the owner task's preferences. The
 * LIVEHOST, VODHOST and RECORDINGHOST tokens are replaced with values from the client config. The
 * result is then resolved against the default config through ConfigProvider.resolveUrl.
 */
package app.startup.tasks

import app.Models
import app.content.loader.ConfigProvider
import app.url.URLManager
import com.symerex.client.connect.core.media.constants.SupportedMediaType
import com.symerex.client.rest.data.TemplateResponse
import rx.functions.Action1
import java.util.HashMap

internal class ThumbnailTemplateSaver<T : TemplateResponse>(
        val owner: UrlTemplateTask,
        val mode: String?,
        val mediaType: SupportedMediaType
) : Action1<T> {

    override fun call(t: T) {
        val pref = owner.preferences

        val isThumbnailList = "thumbnail-list" == mode

        val config = Models.getClientConfig()
        val liveHost = URLManager.getTokenValue(config, "LIVEHOST")
        val vodHost = URLManager.getTokenValue(config, "VODHOST")
        val recordingHost = URLManager.getTokenValue(config, "RECORDINGHOST")
        val tokenMap = HashMap<String, String>()
        tokenMap["LIVEHOST"] = liveHost
        tokenMap["VODHOST"] = vodHost
        tokenMap["RECORDINGHOST"] = recordingHost
        val filledTemplate = URLManager.replaceTemplateTokens(t.template, tokenMap)

        val templateUrl = ConfigProvider.resolveUrl.invoke(ConfigProvider.getDefault(), filledTemplate)

        // The key is picked by enum ordinal, so reordering SupportedMediaType changes which key is
        // written. For example, ordinal 1 with mode "thumbnail-list" writes
        // "vod_thumbnail_list_template", and any other mode writes "vod_thumbnails_template".
        // Other ordinals write nothing, but apply still runs.
        when (mediaType.ordinal) {
            0 -> pref.editor.putString(if (isThumbnailList) "live_thumbnail_list_template" else "live_thumbnails_template", templateUrl)
            1 -> pref.editor.putString(if (isThumbnailList) "vod_thumbnail_list_template" else "vod_thumbnails_template", templateUrl)
            2 -> pref.editor.putString(if (isThumbnailList) "recording_thumbnail_list_template" else "recording_thumbnails_template", templateUrl)
        }
        pref.editor.apply()
    }
}
