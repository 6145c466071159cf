/*
 * Receives a broadcast once, removes itself from the local broadcast manager, then sends the
 * observer a single value saying whether Play Services is available and ends the stream.
 */
package com.symerex.client.connect.core.sequencer.tasks

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.logging.Logger2
import app.startup.tasks.PlayServicesSubscriber
import com.google.android.gms.common.ConnectionResult
import com.symerex.client.connect.core.log.event.EventConstants.LogLevel
import rx.Observer

class PlayServicesStatusReceiver(private val task: PlayServicesSubscriber,
                                 private val context: Context,
                                 private val subscriber: Observer<in Boolean>) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        Logger2.getLog().log("Startup Sequence", LogLevel.DEBUG, "Received Play Services Status Update: {}", intent)
        // Unregistering before emitting makes the receiver handle only one broadcast.
        LocalBroadcastManager.getInstance(this@PlayServicesStatusReceiver.context).unregisterReceiver(this)
        // The value is true only when the availability check returns SUCCESS; any other status
        // sends false.
        subscriber.onNext(task.task.apiAvailability.isGooglePlayServicesAvailable(context) ==
                ConnectionResult.SUCCESS)
        subscriber.onCompleted()
    }
}
