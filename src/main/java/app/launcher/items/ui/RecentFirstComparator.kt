package app.launcher.items.ui

import app.launcher.items.AppItem
import app.common.CollectionUtils
import java.util.Comparator

/**
 * Sorts AppItems in descending last opened order.
 */
class RecentFirstComparator : Comparator<@JvmSuppressWildcards AppItem> {

  // region API

  override fun compare(p0: AppItem, p1: AppItem): Int {
    // The arguments are passed in reversed order to get descending lastOpened.
    return CollectionUtils.compareValues(p1.lastOpened, p0.lastOpened)
  }

  // endregion

}
