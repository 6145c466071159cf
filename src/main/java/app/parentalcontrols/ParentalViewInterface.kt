package app.parentalcontrols

/**
 * The screen side of the parental-control flows: a PIN dialog. [ParentalControlsUseCase] reports
 * each step here, on the main thread.
 */
interface ParentalViewInterface {
    fun showSpinner()
    fun hideSpinner()

    /** The entered PIN is the account's PIN. */
    fun onPinValidated()

    /** The entered PIN is not the account's PIN. */
    fun onPinIncorrect()

    /** Parental controls were switched on or off. */
    fun onParentalChanged()

    /** The account's PIN was changed. */
    fun onPinUpdated()

    fun onServerError(throwable: Throwable)

    fun onClose()
}
