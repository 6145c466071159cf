package app.core.di.scheduler

import rx.Scheduler
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/** The schedulers the startup sequence and the lifecycle run on. */
open class SchedulerProvider {
    open fun io(): Scheduler = Schedulers.io()

    open fun mainThreadScheduler(): Scheduler = AndroidSchedulers.mainThread()
}
