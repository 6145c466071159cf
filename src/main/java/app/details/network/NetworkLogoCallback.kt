package app.details.network

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.log.event.EventConstants.LogLevel
import com.symerex.client.connect.core.util.FrescoImage
import com.symerex.client.connect.mobile.details.NetworkDetailsActivity
import com.symerex.client.rest.data.ImageData
import com.ncc.tv.platform.R
import app.logging.Logger2
import rx.SingleSubscriber

/**
 * Callback that loads the network logo into the network details screen.
 */

class NetworkLogoCallback
/**
 * Constructor for this callback
 *
 * @param activity Network details activity that is handling the response from this callback.
 */
constructor(private val activity: NetworkDetailsActivity) : SingleSubscriber<Any?>() {
    override fun onSuccess(data: Any?) {
        // A null result loads nothing and leaves the name label visible. Any other non-ContentData
        // value throws ClassCastException.
        val contentData = data as ContentData?
        contentData?.let {
            val imageData = ImageData(it.id, it.imageUrl, "thumbnail")
            val builder = FrescoImage.Builder(activity.networkIcon)
            builder.setSize(R.integer.logo_width, R.integer.logo_height)
            builder.setImage(imageData)
            // The listener hides the name label only once the final image is set, so a failed
            // image keeps the label.
            builder.listener = NetworkLogoListener(activity)
            builder.load()
        }
    }

    // A failure is only logged, and the network name label stays as the fallback.
    override fun onError(error: Throwable) {
        Logger2.getInstance().log("NetworkDetails", LogLevel.DEBUG,
                "Failed to load network logo: " + error)
    }
}
