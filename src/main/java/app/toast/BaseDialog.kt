package app.toast

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Window

/**
 * Base of the app's own dialogs (PIN entry, options, lists): a dialog without a title bar that names the screen it
 * shows for analytics.
 */
open class BaseDialog(context: Context) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
    }

    /** Name of the screen this dialog shows, for screen tracking. */
    open fun screenName(): String = javaClass.simpleName
}
