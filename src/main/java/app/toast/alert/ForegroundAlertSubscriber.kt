package app.toast.alert

import android.app.Activity
import android.app.Application
import android.content.ContextWrapper
import android.os.Bundle
import app.recents.ScreenHost
import rx.Subscriber

/**
 * Shows the alerts handed to [AlertQueue] (alerts raised without an activity) on the activity in front when that
 * activity does not take them itself: the screens that are not a [ScreenHost] (the splash and sign-in screens).
 * A [ScreenHost] subscribes through its CoreActivityDelegate; this one lets go whenever another activity comes to
 * the front.
 */
class ForegroundAlertSubscriber : Application.ActivityLifecycleCallbacks {

    private var subscriber: Subscriber<AlertBase>? = null
    private var owner: Activity? = null

    override fun onActivityResumed(activity: Activity) {
        if (owner !== activity) {
            release()
            subscribe(activity)
        }
    }

    /**
     * The first screen subscribes as soon as it is made, and keeps that subscription when it is resumed: the
     * startup sequence starts then, and an alert that it raises before the screen is resumed would otherwise wait
     * for a subscriber, which drops it unless it repeats, or be dropped on its way by a new subscription.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        if (subscriber == null) {
            subscribe(activity)
        }
    }

    private fun subscribe(activity: Activity) {
        if (activity !is ScreenHost) {
            val alertSubscriber = object : Subscriber<AlertBase>() {
                override fun onNext(alert: AlertBase) {
                    alert.show(activity)
                }

                override fun onError(error: Throwable) {
                    unsubscribe()
                }

                override fun onCompleted() {}
            }
            subscriber = alertSubscriber
            owner = activity
            AlertQueue.getInstance().subscribe(alertSubscriber)
        }
    }

    override fun onActivityPaused(activity: Activity) {
        if (activity !is ScreenHost) {
            release()
        }
    }

    /** The alert of a screen that goes away goes with it (as BaseActivity does for its own). */
    override fun onActivityDestroyed(activity: Activity) {
        if (activity === owner) {
            release()
        }
        val dialogContext = AlertState.dialog?.context
        if (activity !is ScreenHost && dialogContext is ContextWrapper && dialogContext.baseContext === activity) {
            AlertBase.resetDialog()
        }
    }

    private fun release() {
        subscriber?.unsubscribe()
        subscriber = null
        owner = null
    }

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
