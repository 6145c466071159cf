package app.launcher.items

import android.content.ComponentName
import com.symerex.client.connect.tv.launcher.apps.LaunchItemsManager

/**
 * Logs errors when an item's last opened has failed.
 */
class LastOpenErrorAction(val launchItemsManager: LaunchItemsManager, val componentName: ComponentName) : rx.functions.Action1<Throwable> {

  // region API

  override fun call(error: Throwable?) {
    // Only the component is logged; the error itself, which may be null, is not.
    launchItemsManager.log("Failed to update last opened time: $componentName")
  }

  // endregion

}
