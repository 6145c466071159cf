/*
 * Shows the share options dialog for shared content when an activity is held. With no activity
 * there is no app context, and no dialog is shown.
 */
package app.playback.flow

import android.app.Activity
import android.app.Dialog
import android.content.Context
import app.ondemand.SharedContentModel
import app.playback.options.DialogManager
import app.playback.options.PlaybackOptionsDialog
import com.symerex.client.connect.core.datasources.ContentData
import player.session.task.ShareActionBase
import java.lang.ref.WeakReference

class ShareDialogLauncher(val activity: Activity?, val fullscreen: Boolean) :
    ShareActionBase() {

    override fun getAppContext(): Context? = activity?.applicationContext
    override fun showShareDialog(sharedContent: ContentData) {
        val dialog: Dialog = PlaybackOptionsDialog(activity ?: return, SharedContentModel(sharedContent), fullscreen)
        // The current dialog is dismissed before DialogManager's weak reference is pointed at the
        // new one. The weak reference does not keep the new dialog alive.
        DialogManager.dismissCurrent()
        DialogManager.dialogRef = WeakReference(dialog)
        dialog.show()
    }
}
