/*
 * Holds Action0 callbacks and runs them when the lifecycle resumes: onResume calls each queued
 * action in insertion order while holding the handler's lock, then empties the list, and onDestroy
 * drops any still pending.
 */
package com.symerex.client.connect.core

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import rx.functions.Action0
import java.util.ArrayList

class ActivityLifeCycleActionHandler constructor(val lifecycle : Lifecycle) : LifecycleObserver {

    // actions queued to run on the next resume
    val pendingActions = ArrayList<Action0>()

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume()
    {
        synchronized(this){
            for (action in pendingActions){
                action.call()
            }
            pendingActions.clear()
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy()
    {
        pendingActions.clear()
    }
}
