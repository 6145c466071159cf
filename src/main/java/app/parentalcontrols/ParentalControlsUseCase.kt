package app.parentalcontrols

import rx.Single
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action0
import rx.schedulers.Schedulers

/**
 * The parental-control flows of the PIN dialogs: checking the current PIN before a new one is
 * created, switching parental controls with the PIN, and saving a confirmed new PIN. The outcome
 * of each goes to [parentalView] on the main thread.
 */
class ParentalControlsUseCase {

    lateinit var model: AccountPinModel
    lateinit var parentalView: ParentalViewInterface

    /** Starts creating a new PIN: the current PIN must be right before the new one is asked for. */
    fun createPin(currentPin: String): Subscription =
        run(model.verifyPin(currentPin)) { correct ->
            if (correct) parentalView.onPinValidated() else parentalView.onPinIncorrect()
        }

    /** Switches parental controls when the PIN is right; [onToggled] runs after the switch. */
    fun togglePin(pin: String, onToggled: Action0): Subscription =
        run(model.verifyPin(pin).flatMap { correct ->
            if (correct) {
                model.setParentalEnabled(!model.isParentalEnabled()).toSingleDefault(true)
            } else {
                Single.just(false)
            }
        }) { changed ->
            if (changed) {
                parentalView.onParentalChanged()
                onToggled.call()
            } else {
                parentalView.onPinIncorrect()
            }
        }

    /** Saves the confirmed new PIN. */
    fun confirmPin(pin: String): Subscription =
        run(model.updatePin(pin).toSingleDefault(true)) { parentalView.onPinUpdated() }

    private fun <T> run(request: Single<T>, onResult: (T) -> Unit): Subscription {
        parentalView.showSpinner()
        return request
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                parentalView.hideSpinner()
                onResult(result)
            }, { error ->
                parentalView.hideSpinner()
                parentalView.onServerError(error)
            })
    }
}
