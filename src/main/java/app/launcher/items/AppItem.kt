/*
 * Wraps one launchable activity found through a ResolveInfo as an item the launcher can show,
 * order and start. The constructor builds the launch intent and loads the banner, icon and label
 * once, so each later read is a plain field access. Identity comes from the launch intent: equals
 * and hashCode both use its filter comparison, so hash sets treat two items for the same component
 * as duplicates. Ordering is separate from identity and ranks by lastOpened first, then by label.
 */
package app.launcher.items

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.graphics.drawable.Drawable

class AppItem(context: Context, info : ResolveInfo, val lastOpened : Long) : Comparable<AppItem> {
  val launchIntent : Intent
  val banner : Drawable?
  val icon : Drawable
  val label : CharSequence

  init {
    launchIntent = Intent.makeMainActivity(ComponentName(info.activityInfo.packageName, info.activityInfo.name))
    // A new-task flag lets the intent be started from a non-Activity context.
    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

    val packageManager = context.packageManager
    // The banner may be null when the activity declares none.
    banner = info.activityInfo.loadBanner(packageManager)
    icon = info.loadIcon(packageManager)
    label = info.loadLabel(packageManager)
  }

  override operator fun compareTo(other: AppItem): Int {
    // Main sorting is based on last opened.
    val diff = (other.lastOpened - lastOpened)
    val ret: Int
    if (diff != 0L) {
      ret = if (diff < 0) { -1 } else { 1 }
    } else {
      // Second order of business is alphabetically.
      ret = label.toString().compareTo(other.label.toString())
    }
    return ret
  }

  override fun equals(other: Any?): Boolean {
    var ret = other is AppItem
    if (other is AppItem) {
      val launchIntent = other.launchIntent
      // The reference check is a quick path before filterEquals compares action, data, type,
      // component and categories, but not extras.
      ret = this.launchIntent === launchIntent || this.launchIntent.filterEquals(launchIntent)
    }
    return ret
  }

  override fun hashCode(): Int {
    return launchIntent.filterHashCode()
  }

  override fun toString(): String {
    return StringBuilder().append(label).append(" -- ").append(launchIntent.component).toString()
  }

}
