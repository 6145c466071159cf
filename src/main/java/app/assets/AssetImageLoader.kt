/*
 * Loads drawables from the app's assets under folder/images and shows them in an ImageView. Set
 * folder before loading, because each call reads it to build the path. A failed open is logged and
 * gives null.
 */
package app.assets

import android.graphics.drawable.Drawable
import android.widget.ImageView
import app.logging.Logger2
import app.recents.assets.AssetLoader
import com.symerex.client.connect.core.log.event.EventConstants.LogLevel
import java.io.IOException
import java.io.InputStream

class AssetImageLoader(val assetLoader: AssetLoader) {
    var folder: String = ""

    fun loadDrawable(imageFilename: String): Drawable? {
        var folder: String = this.folder
        // With folder "op1" and "logo.png" the path is "op1/images/logo.png".
        val path = folder + "/" + "images" + "/" + imageFilename
        var drawable: Drawable? = null
        try {
            val inputStream: InputStream = assetLoader.context.assets.open(path)
            // use closes the asset stream even when decoding throws.
            drawable = inputStream.use { Drawable.createFromStream(it, null) }
        } catch (e: IOException) {
            Logger2.getInstance().log("AssetLoader", LogLevel.ERROR, "Failed to load asset file: " + path + " with exception: " + e.toString(), arrayOfNulls<Any>(0))
        }
        return drawable
    }

    fun showImage(view: ImageView, imageFilename: String) {
        view.setImageDrawable(loadDrawable(imageFilename))
    }
}
