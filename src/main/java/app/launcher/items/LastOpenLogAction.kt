package app.launcher.items

import android.content.ComponentName
import com.symerex.client.connect.tv.launcher.apps.LaunchItemsManager

/**
 * Logs when an item's last opened has been written.
 */
class LastOpenLogAction(val launchItemsManager: LaunchItemsManager, val componentName: ComponentName) : rx.functions.Action0 {

  // region API

  override fun call() {
    // This only logs the component, using its toString, and changes no state.
    launchItemsManager.log("Updated last opened time for $componentName")
  }

  // endregion

}
