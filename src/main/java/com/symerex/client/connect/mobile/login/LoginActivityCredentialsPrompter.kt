/*
 * Blocks the calling thread until the login activity reports a result through a local broadcast.
 * It then returns the validated authentication info, or null on cancel. The receiver is registered
 * before the activity starts, so a quick result is not missed. The caller waits on a one-count
 * latch, so this must not run on the UI thread that the login screen needs.
 */
package com.symerex.client.connect.mobile.login

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.logging.Logger2
import com.symerex.client.auth.data.AuthenticationInfo
import com.symerex.client.connect.core.log.event.EventConstants
import java.util.concurrent.CountDownLatch

private val TAG = "UserCredentialsPrompter"

fun promptForUserCredentials(context: Context, activity: Activity): AuthenticationInfo? {
    val filter = IntentFilter()
    filter.addAction("symerex.intent.action.CREDENTIALS_VALIDATED")
    filter.addAction("symerex.intent.action.LOGIN_SCREEN_CANCELLED");
    val loginScreenLatch = CountDownLatch(1)
    // A one-slot array lets the receiver hand its result to the waiting thread; the latch makes
    // the write visible before the read.
    val authInfoContainer : Array<AuthenticationInfo?> = arrayOfNulls(1)
    val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Both actions release the latch, but only a validated result fills the slot, so a
            // cancel returns null.
            if ("symerex.intent.action.CREDENTIALS_VALIDATED" == intent.action) {
                authInfoContainer[0] = intent.getParcelableExtra("symerex.intent.extra.AUTH_INFO")
            }
            loginScreenLatch.countDown()
        }
    }

    // Attach listener for login activity result
    LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter)

    // Start the login activity on the UI thread
    activity.runOnUiThread(object: Runnable {
        override fun run() {
            Logger2.getInstance().log(TAG, EventConstants.LogLevel.INFO, "Starting login activity")
            activity.startActivity(Intent(context, LoginActivity::class.java))
        }
    })

    try {
        // wait for login attempt
        loginScreenLatch.await()
        // This can also be null when the broadcast carries no auth info extra.
        return authInfoContainer[0]
    } catch(e : InterruptedException) {
        Logger2.getInstance().log(TAG, EventConstants.LogLevel.ERROR, "got interrupted exception waiting for login")
    } finally {
        // Unregisters on success and on interrupt alike, so the receiver never outlives the call.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver)
    }

    // Reached only after an interrupt.
    return null
}
