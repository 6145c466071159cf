package app.core

import android.app.Application
import app.content.loader.Host
import app.content.loader.PreferenceStore
import app.logging.Logger2
import app.recents.vid.VidManager
import com.symerex.client.connect.core.featureflags.FeatureFlags
import com.symerex.client.connect.core.log.event.EventConstants.LogLevel

/** Sets up the features of the operator the app runs for. */
object FeatureInitializer {

    /** Applies the operator's feature switches ([json]: its feature_flags.json; null: the defaults). */
    @JvmStatic
    fun applyFeatureFlags(app: Application, json: String?) {
        FeatureFlags.load(json)
        Logger2.getInstance().log(TAG, LogLevel.INFO, "Feature flags of {} applied ({})", app.packageName,
                if (json == null) "defaults" else "operator file")
    }

    /** Sets up the services of the selected TV provider (VID): the VID manager and the host use it. */
    @JvmStatic
    fun initVidServices(app: Application) {
        val vidManager = VidManager.getInstance()
        vidManager.context = app.applicationContext
        PreferenceStore.getInstance().getSelectedVid()?.let { vidManager.setVid(it) }
        Host.vidManager = vidManager
        Logger2.getInstance().log(TAG, LogLevel.INFO, "TV provider services set up for '{}'", Host.getVidAsString())
    }

    private const val TAG = "FeatureInitializer"
}
