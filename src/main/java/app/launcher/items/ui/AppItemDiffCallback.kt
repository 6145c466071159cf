/*
 * Tells the leanback adapter how to match old and new app lists. Items count as the same by launch
 * intent, while their contents count as the same only when banner, icon and label all match.
 */
package app.launcher.items.ui

import androidx.leanback.widget.DiffCallback
import app.launcher.items.AppItem

class AppItemDiffCallback : DiffCallback<@JvmSuppressWildcards AppItem>() {

  override fun areContentsTheSame(oldItem: AppItem, newItem: AppItem): Boolean {
    var ret = newItem.banner == oldItem.banner
    ret = ret && newItem.icon == oldItem.icon
    ret = ret && newItem.label == oldItem.label
    return ret
  }

  override fun areItemsTheSame(oldItem: AppItem, newItem: AppItem): Boolean {
    return oldItem == newItem
  }
}
