package app.toast.alert

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.view.animation.AnimationUtils
import app.recents.ChannelRouter
import app.analytics.Analytics
import com.symerex.client.connect.core.AppManager
import com.ncc.tv.platform.R

/**
 * Listener that fires when an alert is shown.
 *
 * This listener is used for various callbacks including setting highlights, styling the
 * buttons, calling the OnShowListener given with the original alert, and sending screen
 * tracking information.
 *
 */

class AlertShowListener
/**
 * Creates a new AlertShowListener object.
 *
 * @param  manager Reference to the alert manager
 * @param  activity Current activity
 * @param  dialog Dialog being shown
 * @param  alert Alert responsible for making the callback
 * @param  screenName Name of the screen for tracking purposes
 */
(
        /**
         * Alert manager object
         */
        val manager: AlertManager,
        /**
         * Current activity context
         */
        val activity: Activity,
        /**
         * Dialog being shown
         */
        val dialog: AlertDialog,
        /**
         * Alert that fired this listener
         */
        val alert:AlertBase,
        /**
         * Screen name
         */
        val screenName: String
) : DialogInterface.OnShowListener {

    @Override
    override fun onShow(di: DialogInterface)
    {
        val background = activity.getResources().getIdentifier("parentPanel", "id", "android")
        val view: View? = dialog.findViewById(background)
        // Both divider aliases are tried; setViewHighlight ignores any that this dialog does not
        // contain.
        manager.setViewHighlight(activity, "titleDivider")
        manager.setViewHighlight(activity, "titleDividerTop")

        // Zoomable styling needs both the alert flag and a supported device. Plain focus on the
        // positive button below needs only the device check.
        if (alert.useZoomableButton && AppManager.isSupported()) {

            val context = activity.getApplicationContext()
            val positive = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
            val negative = dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
            val neutral = dialog.getButton(DialogInterface.BUTTON_NEUTRAL)
            // The same styling is applied to all three buttons, so each button type is expected to
            // be set on the dialog.
            ChannelRouter.makeZoomable(positive)
            ChannelRouter.makeZoomable(negative)
            ChannelRouter.makeZoomable(neutral)

            positive.setBackgroundResource(R.drawable.btn)
            negative.setBackgroundResource(R.drawable.btn)
            neutral.setBackgroundResource(R.drawable.btn)

            val scaleUpAnimation = AnimationUtils.loadAnimation(
                    context,
                    R.anim.scale_up_alert_button_animation)
            // setFillAfter keeps the button at its scaled size after the animation ends, instead
            // of snapping back.
            scaleUpAnimation.setFillAfter(true) // This means that animation will continue working when view had finished his work
            scaleUpAnimation.setFillEnabled(true)
            val scaleDownAnimation = AnimationUtils.loadAnimation(
                    context,
                    R.anim.scale_down_alert_button_animation)
            scaleDownAnimation.setFillAfter(true) // This means that animation will continue working when view had finished his work
            scaleDownAnimation.setFillEnabled(true)

            // One listener instance is shared by all three buttons; it must hold no per-button
            // state.
            val listener = FocusAnimationListener(
                    scaleUpAnimation,
                    scaleDownAnimation
            )
            positive.onFocusChangeListener = listener
            negative.onFocusChangeListener = listener
            neutral.onFocusChangeListener = listener

            // Focus starts on the positive button, so its scale-up animation runs as soon as the
            // dialog appears.
            positive.requestFocus()
        }

        // Request focus on the positive button
        if (AppManager.isSupported()) {
            val positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
            // Null-safe here because a dialog without a positive button returns null from
            // getButton.
            positiveButton?.requestFocus()
        }

        if (alert.onShowListener != null)
        {
            // The alert's own callback runs before alert.dialog is assigned and before the global
            // listeners are notified.
            alert.onShowListener!!.onShow(dialog)
        }

        alert.dialog = dialog

        // A for-each over an ArrayList: adding or removing listeners from inside alertShown throws
        // ConcurrentModificationException.
        for (listener in AlertManager.alertShownListeners)
        {
            listener.alertShown(dialog)
        }

        // screenName is the "title/message" string built in showAlert.
        Analytics.trackScreen(screenName)
    }
}
