/*
 * Listens to system notifications and reduces the relevant ones to a single NONE, SEEN or UNSEEN
 * state held by the shared notification helper. A connect, a relevant post and any removal each
 * recompute that state from the full active set rather than adjusting it step by step, so the
 * result depends only on current notifications and the helper's last-seen post time. A disconnect
 * asks the system to rebind on Android N and newer.
 */
package com.symerex.client.connect.tv.notification

import android.content.ComponentName
import android.os.Build
import android.service.notification.NotificationListenerService
import android.service.notification.StatusBarNotification
import app.di.AppComponent as PlatformComponent
import app.logging.Logger2
import app.client.core.notification.NotificationFilter
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.event.EventConstants.LogLevel
import com.symerex.client.connect.core.notification.NotificationHelper
import java.util.ArrayList

class NotificationService : NotificationListenerService() {

    /**
     * Resolved when the service object is created, so AppManager.dependencies must already be a
     * PlatformConfig by then.
     */
    private val notificationHelper = (AppManager.dependencies as PlatformComponent.PlatformConfig).notificationHelper

    override fun onListenerConnected() {
        super.onListenerConnected()
        refreshNotificationState()
        Logger2.getInstance().log(TAG, LogLevel.DEBUG, "#onListenerConnected()")
    }

    override fun onListenerDisconnected() {
        Logger2.getInstance().log(TAG, LogLevel.INFO, "#onListenerDisconnected()")
        // requestRebind exists only from API 24, so older releases skip the rebind request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            NotificationListenerService.requestRebind(ComponentName(this, NotificationService::class.java))
        }
    }

    override fun onNotificationPosted(sbn: StatusBarNotification?, rankingMap: RankingMap?) {
        if (NotificationFilter.isRelevant(sbn)) {
            // Logging failures are caught so the state refresh below still runs.
            try {
                Logger2.getInstance().log(TAG, LogLevel.INFO, "#onNotificationPosted() " + if (sbn != null) NotificationFilter.describe(sbn) else null)
            } catch (e: Exception) {
                Logger2.getInstance().log(TAG, LogLevel.ERROR, "Error #onNotificationPosted(): $e")
            }

            refreshNotificationState()
        }
    }

    override fun onNotificationRemoved(sbn: StatusBarNotification?, rankingMap: RankingMap?,
        reason: Int) {
        // Unlike posting, removal has no relevance check, so every removal triggers a recompute.
        try {
            Logger2.getInstance().log(TAG, LogLevel.DEBUG, "#onNotificationRemoved() " + if (sbn != null) NotificationFilter.describe(sbn) else null)
        } catch (e: Exception) {
            Logger2.getInstance().log(TAG, LogLevel.ERROR, "Error #onNotificationRemoved(): $e")
        }
        refreshNotificationState()
    }

    fun refreshNotificationState() {
        val notifications = ArrayList<StatusBarNotification>()
        for (sbn in activeNotifications) {
            if (NotificationFilter.isRelevant(sbn)) {
                notifications.add(sbn)
            }
        }
        // Example: relevant notifications posted at 100 and 200 with lastSeenPostTime 150 give
        // UNSEEN; with 250 they give SEEN; with no relevant notifications the state stays NONE.
        var stateToSet = NotificationHelper.NotificationState.NONE
        if (!notifications.isEmpty()) {

            val latestNotifications = ArrayList<StatusBarNotification>()
            for (sbn in notifications) {
                // Strictly greater, so a notification posted exactly at lastSeenPostTime counts as
                // seen.
                if (sbn.postTime > notificationHelper.lastSeenPostTime) {
                    latestNotifications.add(sbn)
                }
            }
            if (!latestNotifications.isEmpty()) {

                stateToSet = NotificationHelper.NotificationState.UNSEEN
            } else {
                stateToSet = NotificationHelper.NotificationState.SEEN
            }
        }
            // The state is set on every call, even when it has not changed.
            notificationHelper.setState(stateToSet)
    }

    companion object {
        private val TAG = "NotificationListener"
    }
}
