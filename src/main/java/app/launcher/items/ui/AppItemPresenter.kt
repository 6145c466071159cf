/*
 * Binds AppItems to AppCardViews for a leanback row. Each view holder owns one card created for
 * its parent's context. Binding puts the item's banner and label on that card, and unbinding
 * releases nothing.
 */
package app.launcher.items.ui

import android.view.ViewGroup
import androidx.leanback.widget.Presenter
import app.launcher.items.AppItem
import com.symerex.client.connect.tv.launcher.apps.ui.AppCardView

/**
 * Presents an App Item onto the leanback library.
 */
class AppItemPresenter : Presenter() {

  // region Inner Classes

  class AppCardViewHolder(val cardView: AppCardView) : Presenter.ViewHolder(cardView)

  // endregion

  // region API

  override fun onCreateViewHolder(parent: ViewGroup): Presenter.ViewHolder {
    val ctx = parent.context
    val cardView = AppCardView(ctx)
    return AppCardViewHolder(cardView)
  }

  override fun onBindViewHolder(viewHolder: Presenter.ViewHolder, item: Any) {
    // The cast holds only for holders made by onCreateViewHolder above. Non-AppItem items leave
    // the card's previous content in place.
    val cardView = (viewHolder as AppCardViewHolder).cardView
    if (item is AppItem) {
      // The banner may be null when the app declares none.
      cardView.setImageDrawable(item.banner)
      cardView.setAppName(item.label.toString())
    }
  }

  override fun onUnbindViewHolder(viewHolder: Presenter.ViewHolder) {
    // Nothing to release.
  }

  // endregion

}
