package app.playback.flow

import rx.functions.Action1

/**
 * Wraps an [LocationViewModel] such that calling the wrapper's [call] updates
 * [LocationViewModel.inHomeStatus] with the new value.
 */
class InHomeStatusAction(private val viewModel: LocationViewModel) : Action1<Any> {
    override fun call(param: Any?) {
        // The cast throws if the published value is null or not a Boolean.
        val status = param as Boolean
        viewModel.inHomeStatus.value = status
    }
}
