package com.symerex.client.connect.core.notification

import app.content.loader.PreferenceStore
import rx.Observable
import rx.subjects.BehaviorSubject

/**
 * Whether the TV's relevant system notifications are absent, seen or unseen. NotificationService
 * sets the state; the main menu's notification tab shows it and marks it seen when the panel opens.
 */
class NotificationHelper(val preferenceStore: PreferenceStore) {

    enum class NotificationState { NONE, SEEN, UNSEEN }

    private val stateSubject: BehaviorSubject<NotificationState> = BehaviorSubject.create(NotificationState.NONE)

    @JvmField
    val notificationStateObservable: Observable<NotificationState> = stateSubject.asObservable()

    /**
     * When the user last opened the notification panel, kept under "last_seen_notification_timestamp".
     */
    var lastSeenTimestamp: Long = preferenceStore.prefs.getLong(LAST_SEEN_KEY, 0L)

    /**
     * Notifications posted after this time are unseen.
     */
    val lastSeenPostTime: Long
        get() = lastSeenTimestamp

    val state: NotificationState
        get() = stateSubject.value

    fun updateState(state: NotificationState) {
        stateSubject.onNext(state)
    }

    fun setState(state: NotificationState) {
        updateState(state)
    }

    companion object {
        const val LAST_SEEN_KEY = "last_seen_notification_timestamp"
    }
}
