package com.symerex.client.connect.core.ui

import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.RelativeSizeSpan
import android.widget.Toast
import app.diagnostics.AlertStyle
import app.toast.ToastCountdownTimer
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.lifecycle.AppLifecycle
import com.symerex.client.connect.core.util.DeviceType

/**
 * Keeps one current toast and the last shown text, so a repeated or replaced message reuses that
 * toast instead of stacking.
 */
object ToastHelper {

    @JvmField
    var currentToast: Toast? = null
    private var lastMessage = ""
    private val mainHandler = Handler(Looper.getMainLooper())

    enum class Duration {
        /**
         * Show for a short period of time.
         */
        SHORT,

        /**
         * Show for a long period of time.
         */
        LONG
    }

    /**
     * Puts a non-empty caption on its own line, e.g. "Saved" with caption "Tap" gives
     * "Saved\nTap"; a null style or empty caption leaves the message as is.
     */
    private fun formatMessage(message: String, style: AlertStyle?): String {
        val caption = style?.caption
        return (caption?.takeIf { it.isNotEmpty() })
                ?.let { message + '\n' + it }
            ?: message
    }

    fun createToast(context: Context, message: String, style: AlertStyle?, duration: Duration): Toast {
        val formattedMessage = formatMessage(message, style)
        val sequence: CharSequence = if (AppManager.isSupported()) {
            // Enlarge the toast text by half
            val spannable = SpannableStringBuilder(formattedMessage)
            spannable.setSpan(RelativeSizeSpan(1.5f), 0, formattedMessage.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
            spannable
        } else {
            formattedMessage
        }
        // Only LONG maps to LENGTH_LONG; every other value is short.
        return Toast.makeText(context, sequence, if (duration == Duration.LONG) Toast.LENGTH_LONG else Toast.LENGTH_SHORT)
    }

    /**
     * Display toast on the screen
     *
     * @param duration Toast duration
     * @param showOnlyLatest FALSE means - show toast always. TRUE - show only latest toast
     * @param style Toast style
     * @return Created toast
     */
    @JvmStatic
    fun showToast(context: Context, message: String, duration: Duration, showOnlyLatest: Boolean, style: AlertStyle?): Toast {
        // Same text as last shown: reuse the current toast. Different text with showOnlyLatest:
        // retarget the current toast. Otherwise, or with no current toast, build a new one.
        val toast = currentToast?.let { currentToast ->
            if (lastMessage == formatMessage(message, style)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // update the text of the existing toast
                    currentToast.setText(formatMessage(message, style))
                }
                currentToast
            } else {
                if (showOnlyLatest) {
                    currentToast.setText(formatMessage(message, style))
                    currentToast
                } else {
                    createToast(context, message, style, duration)
                }
            }
        } ?: createToast(context, message, style, duration)

        // A null view counts as not shown. When the app is not in the foreground, or the toast is
        // already on screen, the toast is returned without showing it, and the state is left
        // unchanged.
        if (AppManager.getAppLifecycle().getVisibilityState() == AppLifecycle.State.FOREGROUND
            && (toast.view?.isShown != true)) {
            // If the message differs, remember it as the last displayed one
            formatMessage(message, style).takeIf { lastMessage != it }?.let { lastMessage = it }

            // Stored only when it is actually going to be shown, so the reuse check always
            // compares against a displayed toast.
            currentToast = toast

            // On Fire TV, delay the toast by 2 seconds while the download queue is active.
            if (AppManager.getModels().downloadQueue.isActive() &&
                    AppManager.getDeviceType() == DeviceType.FIRE_TV){
                // The delayed show runs on the main looper whatever thread called this.
                mainHandler.postDelayed({
                    toast.show()
                }, 2000L)
            }else{
                toast.show()
            }
        }
        return toast
    }

    /**
     * Displays toast on the screen, by default with [Duration.SHORT].
     *
     * @param message the message to show to the user.
     * @param showOnlyLatest when `true`, only show the latest message.
     * @return The toast to be shown on the screen.
     */
    @JvmStatic
    @JvmOverloads
    fun showToastWithDefaults(context: Context, message: String, duration: Duration = Duration.SHORT, showOnlyLatest: Boolean = false, style: AlertStyle? = null): Toast {
        return showToast(context, message, duration, showOnlyLatest, style)
    }

    /**
     * Displays a toast with the message and starts a countdown timer for it.
     */
    @JvmStatic
    @JvmOverloads
    fun startCountdownToast(context: Context, messageFormat: String, endTimeMs: Long, style: AlertStyle? = null): Toast {
        // Always LONG with showOnlyLatest false; the timer then drives this same toast.
        val toast = showToast(context, messageFormat, Duration.LONG, false, style)
        ToastCountdownTimer(this, context, messageFormat, style, toast, endTimeMs,
                           endTimeMs * 1000, 3000).start()
        return toast
    }

    @JvmStatic
    fun showShortToast(context: Context, message: String): Toast {
        return showToastWithDefaults(context, message)
    }

    @JvmStatic
    fun showCountdownToast(context: Context, messageFormat: String, endTimeMs: Long): Toast {
        return startCountdownToast(context, messageFormat, endTimeMs)
    }

    @JvmStatic
    fun showToastWithDuration(context: Context, message: String, duration: Duration): Toast {
        return showToastWithDefaults(context, message, duration)
    }

    @JvmStatic
    fun showToastWithFlag(context: Context, message: String, duration: Duration, showOnlyLatest: Boolean): Toast {
        return showToastWithDefaults(context, message, duration, showOnlyLatest)
    }

    /**
     * Keeps [message] on screen for [durationSeconds] seconds (a toast re-shown until then).
     */
    @JvmStatic
    fun show(context: Context, message: String, durationSeconds: Long): Toast {
        return startCountdownToast(context, message, durationSeconds)
    }

    /**
     * The network that owns [content] (its source, else its channel), or [networkProvider], the network of the
     * screen it was picked on; null when neither is known.
     */
    @JvmStatic
    fun getNetworkName(content: ContentData?, networkProvider: String?): String? =
            content?.sourceName?.takeIf { it.isNotEmpty() }
                    ?: content?.channel?.name?.takeIf { it.isNotEmpty() }
                    ?: networkProvider?.takeIf { it.isNotEmpty() }
}
