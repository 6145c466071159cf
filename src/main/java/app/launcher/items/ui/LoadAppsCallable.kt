/*
 * Builds the set of leanback-launcher activities once and caches it on the manager. Later calls
 * return the cached set wrapped in a Single.
 */
package app.launcher.items.ui

import android.content.Intent
import android.os.Trace
import app.launcher.items.AppItem
import com.symerex.client.connect.tv.launcher.apps.LaunchItemsManager
import rx.Single
import java.util.HashSet
import java.util.concurrent.Callable

class LoadAppsCallable(val launchItemsManager: LaunchItemsManager) : Callable<Single<Set<AppItem>>> {

  // region API

  override fun call(): Single<Set<AppItem>> {
    if (!launchItemsManager.appsLoaded) {
      // First, we need the raw packages from the system.
      Trace.beginSection("updateAppList")
      try {
        // Only activities handling MAIN with the LEANBACK_LAUNCHER category are listed, so
        // phone-only apps are absent.
        val apps = launchItemsManager.packageManager.queryIntentActivities(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER), 0)

        // AppItem equality uses the intent filter, so an activity resolved twice is kept only
        // once.
        val results = HashSet<AppItem>(apps.size)
        for (c in apps) {
          // The manager serves as the Context for loading labels and drawables.
          results.add(AppItem(launchItemsManager, c, launchItemsManager.lastOpenTime(c)))
        }
        launchItemsManager.apps = results
        // The flag is set only after the set is stored. If the query throws, the flag stays false
        // and the next call retries.
        launchItemsManager.appsLoaded = true
      } finally {
        Trace.endSection()

      }
    }
    return Single.just(launchItemsManager.apps)
  }

  // endregion
}
