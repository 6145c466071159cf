/*
 * Shows a profile's avatar in a drawee view through Fresco, optionally cropped to a circle. A null
 * profile or an empty avatar URL clears the image so the placeholder shows, and the listener is
 * attached only when a URL is loaded.
 */
package app.images

import android.net.Uri
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.ControllerListener
import com.facebook.drawee.generic.RoundingParams
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.image.ImageInfo
import com.symerex.client.rest.data.Profile

/**
 * Loads profile avatars into drawee views. Without an avatar the view keeps its placeholder.
 */
object ImageLoader {

    @JvmStatic
    fun load(profile: Profile?, view: SimpleDraweeView, asCircle: Boolean, listener: ControllerListener<ImageInfo>?) {
        // Rounding is only ever set here, never cleared, so a view once made circular stays
        // circular when later called with asCircle false.
        if (asCircle) {
            view.hierarchy.roundingParams = RoundingParams.asCircle()
        }
        val url = profile?.avatar_url
        if (url.isNullOrEmpty()) {
            view.setImageURI(null as Uri?)
            return
        }
        view.controller = Fresco.newDraweeControllerBuilder()
            .setUri(url)
            .setControllerListener(listener)
            .setOldController(view.controller)
            .build()
    }
}
