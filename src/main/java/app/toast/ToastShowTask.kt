package app.toast

import android.content.Context
import com.symerex.client.connect.core.ui.ToastHelper

/**
 * Runnable that starts a countdown toast with the given message and duration.
 */
class ToastShowTask(
        val context: Context,
        val message: String,
        val duration: Long
) : Runnable  {
    override fun run() {
        // Delegates to ToastHelper; the message and duration are passed through unchanged.
        ToastHelper.startCountdownToast(context, message, duration)
    }
}
