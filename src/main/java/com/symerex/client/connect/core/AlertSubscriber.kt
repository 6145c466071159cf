package com.symerex.client.connect.core

import app.toast.alert.AlertBase
import rx.Subscriber

/** Shows the alerts queued for the app on the activity of [delegate] while it is subscribed. */
class AlertSubscriber(private val delegate: CoreActivityDelegate) : Subscriber<AlertBase>() {

    override fun onNext(alert: AlertBase) {
        alert.show(delegate.activity)
    }

    override fun onError(error: Throwable) {
        unsubscribe()
    }

    override fun onCompleted() {
    }
}
