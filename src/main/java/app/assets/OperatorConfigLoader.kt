/*
 * Reads an operator's config.json from the app's assets with Gson and caches the result. The
 * loader shares one AssetLoader with its AssetImageLoader. The config path comes from that image
 * loader's folder, so the folder must be set before loadConfig is called. operatorId only decides
 * whether loading runs.
 */
package app.assets

import android.content.Context
import app.common.CollectionUtils
import app.logging.Logger2
import app.recents.assets.AssetLoader
import com.google.gson.Gson
import com.symerex.client.connect.core.log.event.EventConstants.LogLevel
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.lang.reflect.Type

class OperatorConfigLoader(context: Context) {
    var operatorId: String = ""
    val assets: AssetLoader = AssetLoader(context)
    val imageLoader: AssetImageLoader = AssetImageLoader(assets)

    /** The same loader as [imageLoader], for the screens that read it as a field. */
    @JvmField
    val assetImageLoader: AssetImageLoader = imageLoader
    var config: OperatorConfig? = null

    fun loadConfig(): OperatorConfig? {
        // A config that loaded stays cached and is returned without another read. If a read fails,
        // config stays null and the next call tries again.
        if (config == null && !CollectionUtils.isNullOrEmpty(operatorId)) {
            var folder: String = imageLoader.folder
            // Folder "op1" gives "op1/config.json".
            val path = folder + "/config.json"
            var inputStream: InputStream? = null
            var bufferedReader: BufferedReader? = null
            try {
                inputStream = assets.context.assets.open(path)
                bufferedReader = BufferedReader(InputStreamReader(inputStream))
            } catch (e: IOException) {
                Logger2.getInstance().log("AssetLoader", LogLevel.ERROR, "Failed to load asset file: " + path, arrayOfNulls<Any>(0))
            }

            val gson: Gson = Gson()
            // When the open failed the reader is null, so config becomes null. use closes the
            // reader and the asset stream under it.
            config = bufferedReader?.use { gson.fromJson<OperatorConfig>(it, OperatorConfig::class.java as Type) }
            Logger2.getInstance().log("OperatorConfig", LogLevel.DEBUG, "Operator Config - Loaded operator config: " + config, arrayOfNulls<Any>(0))
        }
        return config
    }
}
