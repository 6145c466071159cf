package app.toast.alert

import android.app.Activity
import android.content.DialogInterface
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import app.common.CollectionUtils
import app.content.loader.ViewUtils
import app.content.loader.dictionary.Dictionary
import app.di.AppComponent
import app.lifecycle.AppLifecycleListener
import app.logging.Logger2
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.event.EventConstants
import com.symerex.client.connect.core.util.LimitedQueue
import com.symerex.client.connect.core.util.NetworkManager
import com.ncc.tv.platform.R
import java.util.ArrayList
import java.util.Queue

/**
 * Shows alerts one at a time, queuing or rejecting alerts that arrive while another one is shown.
 */
class AlertManager : AlertCallback, AlertPresenter {

    /**
     * Shows at most one alert at a time. A queueable alert that arrives while another is showing
     * is held in a one-slot queue. A non-queueable alert gets its failure callback instead. A
     * destroyed activity also lands in the failure branch.
     */
    override fun showAlert(alert: AlertBase, activity: Activity?) {
        if (activity == null) {
            // With no activity, the alert is handed to AlertQueue whenever nothing is showing or
            // the alert is queueable.
            if (!AlertState.showing || alert.isQueueable) {
                AlertQueue.getInstance().enqueue(alert)
            } else {
                alert.onFailedToShowCallback?.onFailedToShow()

                Logger2.getLog().log("Alert", EventConstants.LogLevel.DEBUG, "Dialog already showing, ignoring new alert: $alert")
            }
            return
        }

        // Dialogs must be built and shown on the main thread, so calls from other threads are
        // reposted to the main-looper handler.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post { showAlert(alert, activity) }
            return
        }

        if (!activity.isDestroyed &&  AlertState.showing && alert.isQueueable) {
            // still showing, queue dialog
            queue.add(alert)

            Logger2.getLog().log("Alert", EventConstants.LogLevel.DEBUG, "Dialog is already shown, queuing new dialog: $this")
            return
        } else if (!activity.isDestroyed && !AlertState.showing) {
            // not showing previous dialog
            AlertState.showing = true
            // Reset on each new alert because dismissAlert leaves it false.
            AlertState.allowDismiss = true

            var msg = alert.message
            var msgResId = alert.messageId
            // -1 means no resource id. A resource id takes precedence over the literal string.
            if (msgResId != -1) {
                // message is specified as a resource so override the given message string
                msg =  Dictionary.getInstance().getString(msgResId)
            }

            var title = alert.title
            val titleResId =  alert.titleId
            if (titleResId != -1) {
                // title is specified as a resource so override the given title string
                title = Dictionary.getInstance().getString(titleResId)
            }

            // append diagnostic code not null
            if (CollectionUtils.isNotEmpty(msg) && CollectionUtils.isNotEmpty(alert.diagnosticCode)) {
                // The diagnostic code goes under the message when there is one, otherwise under
                // the title. Example: message "Error" and code "E12" give "Error\nE12".
                msg += "\n" + alert.diagnosticCode
            } else if (CollectionUtils.isNotEmpty(title) && CollectionUtils.isNotEmpty(alert.diagnosticCode)) {
                title += "\n" + alert.diagnosticCode
            }

            if (CollectionUtils.isNotEmpty(msg) && AppManager.isSupported()) {
                // With the appended line break that example becomes "Error\nE12\n".
                msg += "\n"
            }

            // Example: title "Oops" gives the screen name "Oops/Error\nE12\n".
            val screenName = title + "/" + msg

            val id =  (AppManager.dependencies as AppComponent.PlatformConfig).dictionary()

            val customLayoutResId: Int? = alert.customLayoutId
            val customView: View? = alert.customView;
            val posButtonResId: Int? = alert.positiveButtonTextId
            val neutralButtonResId: Int? = alert.neutralButtonTextId
            val negButtonResId: Int? = alert.negativeButtonTextId
            val buttonListener = alert.buttonListener
            val clickListener = AlertButtonClickListener(this, alert, buttonListener)
            val dismissOnButtonPress = alert.dismissOnButtonPress

            // Both listeners are kept in AlertState so clearListeners can unregister them when the
            // alert goes away.
            if (alert.dismissOnNetworkRestored) {
                val foregroundListener = ForegroundAlertDismisser(this)
                AlertState.foregroundListener = foregroundListener
                AppManager.appLifecycle.addListener(foregroundListener)

                val networkListener = NetworkRestoreListener(this)
                AlertState.networkListener = networkListener
                NetworkManager.getInstance().addNetworkChangeListener(networkListener)
            }

            if (alert.dismissOnAppBackground) {
                // This listener is kept in backgroundDismissListener, so clearListeners removes it
                // when the alert goes away. It also removes itself on the first background.
                val backgroundListener = object : AppLifecycleListener {
                    override fun onForeground(isUserTriggered: Boolean, isSilent: Boolean) {}

                    override fun onBackground(isUserTriggered: Boolean) {
                        val onDismissListener = alert.onDismissListener
                        if (null != onDismissListener) {
                            val currentDialog = AlertState.dialog
                            if (null != currentDialog) {
                                // Called here directly because dismissAlert sets allowDismiss to
                                // false. That makes AlertDismissListener2 skip this callback, so
                                // it runs only once.
                                onDismissListener.onDismiss(currentDialog)
                            }
                        }
                        dismissAlert()
                        AppManager.appLifecycle.removeListener(this)
                    }

                }
                backgroundDismissListener = backgroundListener
                AppManager.appLifecycle.addListener(backgroundListener)
            }

                val mdl = AlertDismissListener2(this, alert, activity)

                val builder = MobiAlertDialog(activity)
                if (title != null) builder.setTitle(title)
                if (msg != null) builder.setMessage(msg)

                // create buttons
                if (posButtonResId != null && posButtonResId != -1)
                    // A button is added only when its text id is non-null and not -1. Every button
                    // shares one click listener.
                    builder.setButton(DialogInterface.BUTTON_POSITIVE, id.getString(posButtonResId), clickListener)
                if (neutralButtonResId != null && neutralButtonResId != -1)
                    builder.setButton(DialogInterface.BUTTON_NEUTRAL, id.getString(neutralButtonResId), clickListener)
                if (negButtonResId != null && negButtonResId != -1)
                    builder.setButton(DialogInterface.BUTTON_NEGATIVE, id.getString(negButtonResId), clickListener)

                builder.setOnDismissListener(mdl)
                builder.buttonListener = clickListener

                // layout
                if (customView != null)
                    // A custom view wins over a custom layout id.
                    builder.setView (customView)
                else if (customLayoutResId != null && customLayoutResId != -1) {
                    val inflater = LayoutInflater.from(activity)
                    builder.setView(inflater.inflate(customLayoutResId, null))
                }

                builder.dismissOnButtonPress = dismissOnButtonPress

                // Assigned before show so setViewHighlight and dismissAlert can find the dialog
                // during onShow.
                AlertState.dialog = builder
                // A fatal alert is never cancelable, whatever its own flag says. A touch outside
                // cancels only a cancelable dialog.
                val isCancelable = !alert.isFatal && alert.isCancelable

                builder.setCancelable(isCancelable)
                builder.setCanceledOnTouchOutside(isCancelable && alert.cancelOnTouchOutside)

                if (alert.isCancelable) {

                    val cl = AlertCancelListener(alert)
                    builder.setOnCancelListener(cl)
                }

                // create OnShowListener for tweaking of buttons
                val sl = AlertShowListener(this, activity, builder, alert, screenName)
                builder.setOnShowListener(sl)

                // show the dialog if activity isn't destroyed
                if (!activity.isDestroyed) {
                    AlertState.dialog?.show()

                    // Announce alert as the Talkback utterance
                    alert.announceAlert()
                } else {
                    AlertState.showing = false
                    AlertState.dialog = null
                }

        } else {
            // dialog already showing and not queueable
            alert.onFailedToShowCallback?.onFailedToShow()

            Logger2.getLog().log("Alert", EventConstants.LogLevel.DEBUG, "Dialog is already shown, ignoring new dialog: $this")
        }

    }

    /**
     * Nulls out all listeners/observers/handlers/etc related to this alert.
     */
    fun clearListeners() {
        val foregroundListener = AlertState.foregroundListener
        if (null != foregroundListener) {
            AppManager.appLifecycle.removeListener(foregroundListener)
        }

        AlertState.foregroundListener = null

        val networkListener = AlertState.networkListener
        if (null != networkListener) {
            NetworkManager.getInstance().removeNetworkChangeListener(networkListener)
        }

        AlertState.networkListener = null

        backgroundDismissListener?.let { AppManager.appLifecycle.removeListener(it) }
        backgroundDismissListener = null
    }

    /**
     * Dismiss the current alert if it hasn't been dismissed already.
     */
    override fun dismissAlert() {
        // Safe to call when no alert is showing: listeners are cleared and the null dialog is
        // skipped.
        AlertState.dialog?.isShowing
        // Cleared before dismiss so AlertDismissListener2 treats this as a programmatic dismissal.
        AlertState.allowDismiss = false

        clearListeners()

        if (AlertState.dialog != null) {
            AlertState.dialog?.dismiss()
        }
    }

    /**
     * Set the specified view of the current alert to the application highlight color.
     *
     * @param activity Activity context to find the resource ID and view to change.
     * @param alias    Alias specifying which view to change.
     */
    fun setViewHighlight(activity: Activity, alias: String) {
        // Looks up a framework view id by name. A name that matches no view gives a null view, and
        // nothing is changed.
        val rootView = activity.getResources().getIdentifier(alias, "id", "android")
        val view =  AlertState.dialog?.findViewById<View>(rootView)

        if (view != null) {
            view.setBackgroundColor(ViewUtils.getColor(activity, R.color.highlight))
        }
    }

    companion object
    {
        @JvmField
        val instance: AlertManager? = null

        /**
         * Listeners notified whenever an alert has been shown.
         */
        @JvmField
        val alertShownListeners: MutableList<AlertShownListener> = ArrayList<AlertShownListener>()
    }

    /**
     * Handler on the main looper.  This handler is used for running alerts on the main thread
     * and for delaying the next queued alert from being fired when an alert is dismissed.
     */
    @JvmField
    val handler = Handler(Looper.getMainLooper())

    private var backgroundDismissListener: AppLifecycleListener? = null

    /**
     * This queue manages alerts to be shown once the next one can be displayed properly.
     * The size limit is 1 to allow only one queued alert at a time.
     */
    @JvmField
    val queue: Queue<AlertBase> = LimitedQueue<AlertBase>(1)
}
