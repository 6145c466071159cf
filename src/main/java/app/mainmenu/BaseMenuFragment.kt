/*
 * Base for full-screen menu dialogs: sets a no-title fullscreen theme, notifies an optional
 * listener on dismiss, and on each resume sends its title to screenNavigator, which must also be a
 * NavHost.
 */
package app.mainmenu

import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import app.NavHost
import app.PlaybackStateListener
import app.toast.BaseDialogFragment

abstract class BaseMenuFragment : BaseDialogFragment(), TitledScreen {
    var dismissListener: DismissListener? = null

    var screenNavigator: PlaybackStateListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        dismissListener?.onDismiss()
        // Cleared after use so a listener set once hears only one dismissal.
        dismissListener = null
    }

    override fun onResume() {
        super.onResume()

        // Set the screen title on resume
        screenNavigator?.let { (it as NavHost).setScreenTitle(title) }
    }

    interface DismissListener {
        fun onDismiss()
    }
}
