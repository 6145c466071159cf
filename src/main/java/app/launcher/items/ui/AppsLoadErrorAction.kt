package app.launcher.items.ui

import com.symerex.client.connect.core.log.event.EventConstants
import com.symerex.client.connect.tv.launcher.apps.ui.AppsInnerFragment
import app.logging.Logger2

/**
 * Hooks into receiving when an error occurs loading the applications.
 */
object AppsLoadErrorAction : rx.functions.Action1<Throwable> {

  // region API

  override fun call(throwable: Throwable) {
    // The failure is only logged; nothing here touches the adapter's current items.
    Logger2.getInstance().log(AppsInnerFragment.TAG, EventConstants.LogLevel.ERROR, "Failed to load apps: $throwable")
  }

  // endregion

}
