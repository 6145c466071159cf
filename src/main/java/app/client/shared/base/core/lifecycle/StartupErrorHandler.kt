package app.client.shared.base.core.lifecycle

import com.symerex.client.connect.core.lifecycle.AppStartupSequence
import rx.functions.Action1

/** Marks the startup [sequence] failed with the error of the task that stopped it. */
class StartupErrorHandler(private val sequence: AppStartupSequence) : Action1<Throwable> {
    override fun call(error: Throwable) {
        sequence.fail(error)
    }
}
