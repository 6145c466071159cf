/*
 * Receives the loaded app set and shows it in the inner fragment's adapter. Apps are sorted most
 * recently opened first, and this launcher's own package is removed. The first delivery fills an
 * empty adapter, and later ones replace the list through a diff so only changed cards rebind.
 */
package app.launcher.items.ui

import app.launcher.items.AppItem
import com.symerex.client.connect.core.log.event.EventConstants
import com.symerex.client.connect.tv.launcher.apps.ui.AppsInnerFragment
import app.logging.Logger2

/**
 * Hooks into receiving when applications are loaded or changed.
 */
class AppsLoadedAction(val fragment: AppsInnerFragment) : rx.functions.Action1<Set<@JvmSuppressWildcards AppItem>> {

  // region API

  override fun call(t: Set<AppItem>) {
    Logger2.getInstance().log(AppsInnerFragment.TAG, EventConstants.LogLevel.DEBUG, "Loaded Apps: $t")
    val sortedApps = t.toList().sortedWith(RecentFirstComparator())

    // context!! throws if the fragment is not attached when the set arrives.
    val filterPackage = fragment.context!!.packageName
    val filteredApps = ArrayList<AppItem>()
    for (app in sortedApps) {
      val component = app.launchIntent.component
      val componentPackage = component?.packageName
      // The comparison ignores case. A null component gives a null package, which never equals the
      // launcher's package, so that app is kept.
      if (!componentPackage.equals(filterPackage, true)) {
        filteredApps.add(app)
      }
    }

    // An empty adapter has nothing to diff against.
    if (fragment.adapter.size() == 0) {
      fragment.adapter.addAll(0, filteredApps)
    } else {
      fragment.adapter.setItems(filteredApps, AppItemDiffCallback())
    }
  }

  // endregion

}
