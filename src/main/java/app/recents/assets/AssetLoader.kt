package app.recents.assets

import android.content.Context
import java.io.InputStream

/** Opens files bundled in the app's assets. */
class AssetLoader(val context: Context) {

    /** Opens the asset at [path] (relative to the assets root); throws IOException when it is missing. */
    fun open(path: String): InputStream = context.assets.open(path)

    /** The asset's text, or null when it cannot be read. */
    fun readText(path: String): String? = try {
        open(path).bufferedReader().use { it.readText() }
    } catch (e: java.io.IOException) {
        null
    }
}
