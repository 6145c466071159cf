package app.details.network

import android.graphics.drawable.Animatable
import android.view.View
import app.content.loader.NoOpControllerListener
import com.symerex.client.connect.mobile.details.NetworkDetailsActivity

/**
 * Image loading callback for the network logo. Once it's loaded, the network label becomes the logo's
 * content description and the label is hidden.
 */
class NetworkLogoListener
/**
 * Constructor
 *
 * @param activity Network details activity to which this listener is attached.
 */
(private val activity: NetworkDetailsActivity) : NoOpControllerListener() {
    // The name text becomes the logo's content description, so accessibility still reads the
    // network name after the label is hidden.
    override fun onFinalImageSet(id: String?, imageInfo: Any?, animatable: Animatable?) {
        activity.networkIcon.contentDescription = activity.networkName.text
        activity.networkName.visibility = View.GONE
    }

    override fun onSubmit(id: String?, callerContext: Any?) {}
}
