package app.toast

import android.content.Context
import android.os.Build
import android.os.CountDownTimer
import android.widget.Toast
import app.diagnostics.AlertStyle
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.lifecycle.AppLifecycle
import com.symerex.client.connect.core.ui.ToastHelper

/**
 * A basic countdown timer implementation that continuously displays
 * (i.e. re-shows) the passed-in [Toast].
 *
 * [onTick] only re-shows the toast while the app is in the
 * [AppLifecycle.State.FOREGROUND] state.
 */
class ToastCountdownTimer(helper: ToastHelper,
                          val context: Context,
                          val message: String,
                          val style: AlertStyle?,
                          val toast: Toast,
                          startDelay: Long,
                          millisInFuture: Long,
                          countDownInterval: Long)
    : CountDownTimer(millisInFuture, countDownInterval) {

    /**
     * Cancels only the toast passed in, not the ones created per tick on newer releases.
     */
    override fun onFinish() {
        toast.cancel()
    }

    /**
     * Ticks while the app is in the background are skipped, not deferred, so the toast can lapse
     * until the next foreground tick.
     */
    override fun onTick(millisUntilFinished: Long) {
        if (AppManager.appLifecycle.state == AppLifecycle.State.FOREGROUND)
        {
            // On Android O and later a fresh toast is built on every tick instead of re-showing
            // the one passed in.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Always create a new toast
                ToastHelper
                        .createToast(context, message, style, ToastHelper.Duration.LONG)
                        .show()
            } else {
                toast.show()
            }
        }
    }
}
