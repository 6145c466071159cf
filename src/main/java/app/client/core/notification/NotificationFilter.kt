package app.client.core.notification

import android.service.notification.StatusBarNotification

/**
 * Decides which system notifications count for the menu's notification badge: the ones a user can
 * read and dismiss, not ongoing ones such as running media.
 */
object NotificationFilter {

    @JvmStatic
    fun isRelevant(sbn: StatusBarNotification?): Boolean {
        return sbn != null && !sbn.isOngoing && sbn.isClearable
    }

    @JvmStatic
    fun describe(sbn: StatusBarNotification): String {
        return "${sbn.packageName} id=${sbn.id} posted=${sbn.postTime}"
    }
}
