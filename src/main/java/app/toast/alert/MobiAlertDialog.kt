/*
 * Alert dialog that AlertManager builds with a fixed theme, logging its lifecycle calls. On start
 * it saves the logger's screen name and content info and puts an empty ContentInfo in their place.
 * On stop it restores that info and tracks the saved screen again. When dismissOnButtonPress is
 * false, button presses go to buttonListener without closing the dialog.
 */
package app.toast.alert

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import app.analytics.Analytics
import app.logging.Logger2
import com.symerex.client.connect.core.log.event.EventConstants
import com.symerex.client.connect.core.log.event.payload.ContentInfo
import com.ncc.tv.platform.R

/** AlertDialog used by [AlertManager].  Logs its lifecycle and replaces the logged
 *  content info while it is shown.
 *
 */
class MobiAlertDialog(context: Context)
:
        AlertDialog(context, R.style.FlavoredDialogTheme)
{
    /**
     * This is read only in onCreate, so it must be set before the dialog is first shown;
     * AlertManager copies it from the alert.
     */
    @JvmField
    var dismissOnButtonPress = true
    @JvmField
    var buttonListener: DialogInterface.OnClickListener? = null
    @JvmField
    var contentInfo: ContentInfo? = null
    @JvmField
    var screenName = ""

    @Override
    override fun dismiss()
    {
        Logger2.getLog().log("MobiAlert", EventConstants.LogLevel.DEBUG, "dismiss()")
        super.dismiss()
    }

    public override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)

        // Setting each button's own click listener after super.onCreate replaces the default
        // close-on-click handling, so AlertButtonClickListener decides whether to dismiss.
        if(!dismissOnButtonPress)
        {
            Logger2.getLog().log("MobiAlert", EventConstants.LogLevel.DEBUG, "disable Dismiss on button press()")
            // Forward the clicks to the button listener without dismissing the dialog
            getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener { buttonListener?.onClick(this, DialogInterface.BUTTON_POSITIVE) }
            getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener { buttonListener?.onClick(this, DialogInterface.BUTTON_NEUTRAL) }
            getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener { buttonListener?.onClick(this, DialogInterface.BUTTON_NEGATIVE) }
        }
    }

    @Override
    override fun onDetachedFromWindow()
    {
        Logger2.getLog().log("MobiAlert", EventConstants.LogLevel.DEBUG, "onDetachedFromWindow()")
        super.onDetachedFromWindow()
    }

    public override fun onStart()
    {
        Logger2.getLog().log("MobiAlert", EventConstants.LogLevel.DEBUG, "onStart()")
        super.onStart()
        screenName = Logger2.getLog().screenViewInfo.ScreenName
        contentInfo = Logger2.getLog().contentInfo
        // The empty ContentInfo stays in place until onStop puts the saved one back.
        Logger2.getLog().contentInfo = ContentInfo()
    }

    public override fun onStop()
    {
        Logger2.getLog().log("MobiAlert", EventConstants.LogLevel.DEBUG, "onStop()")
        super.onStop()
        Logger2.getLog().contentInfo = contentInfo
        Analytics.trackScreen(screenName)
    }
}
