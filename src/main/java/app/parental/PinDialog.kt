/*
 * Base dialog for PIN checks that talk to a ParentalControlsUseCase. A subclass sets its layout
 * and then calls initViews, which finds the shared views, builds the use case with an
 * AccountPinModel and sets this dialog as the use case's parentalView. Entered PINs then go to the
 * subclass's onPinEntered, which starts a use case call and stores it in subscription. The
 * ParentalViewInterface overrides show or hide the spinner, show error alerts, or do nothing
 * unless a subclass overrides them.
 */
package app.parental

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView
import app.analytics.Analytics
import app.di.AppComponent.RestComponent as PlatformConfig
import app.diagnostics.AlertStyle
import app.parentalcontrols.AccountPinModel
import app.parentalcontrols.ParentalControlsUseCase
import app.parentalcontrols.ParentalViewInterface
import app.toast.BaseDialog
import app.toast.alert.AlertBase
import app.toast.alert.GenericAlert
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.parental.CustomPinEditTextView
import com.symerex.client.rest.RestUtil
import com.symerex.platform.identity.rest.AuthManagerServiceApi
import com.ncc.tv.platform.R
import rx.Subscription

// PIN DIALOG
open class PinDialog(private val activity: Activity) :
    BaseDialog(activity),
    ParentalViewInterface {
    // Data holders
    lateinit var pinEntryView: CustomPinEditTextView
    protected lateinit var parentalCheckTitleTextView: TextView
    protected lateinit var parentalControlsUseCase: ParentalControlsUseCase
    protected lateinit var closeButton: ImageButton
    /**
     * Holds the use case call started from onPinEntered so that back can unsubscribe it; it stays
     * null until a PIN is entered.
     */
    protected var subscription: Subscription? = null
    private lateinit var spinner: ProgressBar

    // Core lifecycle
    override fun onBackPressed() {
        // Unsubscribing before cancel stops a pending call from delivering results to this dialog
        // after it is closed.
        if (subscription != null) {
            subscription!!.unsubscribe()
        }

        cancel()
    }

    override fun onStart() {
        super.onStart()

        // Tracks the subclass's own screenName, for example "Change PIN" for ChangePinDialog.
        Analytics.trackScreen(screenName())
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            pinEntryView.focusPin()
        }
    }

    // Overridden view implementation
    public override fun hideSpinner() {
        spinner.visibility = View.GONE
    }

    // Dialog class specific
    open fun initViews() {
        // findViewById resolves against the content view, so this must run after setContentView,
        // as every subclass here does.
        spinner = findViewById(R.id.spinner)
        parentalCheckTitleTextView = findViewById(R.id.parental_check_title)

        // Each dialog gets a new use case. Its model and parentalView are set below before any PIN
        // can be entered, since the entry listener is attached last.
        parentalControlsUseCase = ParentalControlsUseCase()
        // The PIN calls of the identity service carry the account's token: the connector that sends it.
        val connector = AppManager.getModels().secondaryConnector
        val accountPinModel =
            AccountPinModel(
                activity, connector.getCoreServices(),
                connector.getNewService(
                    AuthManagerServiceApi::class.java
                ),
                (AppManager.getDependencies() as PlatformConfig).clientConfig,
                (AppManager.getDependencies() as PlatformConfig).liveTvManager
            )
        parentalControlsUseCase.model = accountPinModel
        parentalControlsUseCase.parentalView = this@PinDialog

        pinEntryView = findViewById(R.id.pin_enforcement_overlay_txt)
        closeButton = findViewById(R.id.close_parental_control)

        pinEntryView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                pinEntryView.focusPin()
            }
        })

        // This step is overridable so that ConfirmPinDialog and TogglePinDialog can change what
        // closing does.
        setupCloseButton()

        pinEntryView.setOnPinEnteredListener(PinEnteredListener(this))
    }

    open fun setupCloseButton() {
        closeButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                cancel()
            }
        })
    }

    /**
     * ChangePinDialog, ConfirmPinDialog and TogglePinDialog each override this with their own use
     * case call.
     */
    open fun onPinEntered(pin: String) {
        throw NullPointerException()
    }

    // Listener callbacks
    override fun onServerError(throwable: Throwable) {
        showErrorDialog(
            R.string.server_not_available_title,
            R.string.server_not_available_message,
            throwable
        )
    }

    override fun showSpinner() {
        spinner.visibility = View.VISIBLE
    }

    override fun onPinIncorrect() {
        showErrorDialog(
            R.string.pin_incorrect_title,
            R.string.pin_incorrect_message,
            null
        )
    }

    fun showErrorDialog(titleId: Int, messageId: Int, throwable: Throwable?) {
        // Tapping a button and dismissing the alert both clear the PIN field, so the next attempt
        // starts empty.
        val buttonListener: AlertBase.ButtonListener = object : AlertBase.ButtonListener {
            override fun onDialogButtonClicked(buttonIndex: Int) {
                pinEntryView.setText("")
            }
        }
        val dismissListener: DialogInterface.OnDismissListener =
            object : DialogInterface.OnDismissListener {
                override fun onDismiss(dialog: DialogInterface) {
                    pinEntryView.setText("")
                }
            }

        val code = RestUtil.diagnosticCode(throwable)
        var diagnosticCode: String? = null
        // A diagnostic code is attached only when RestUtil returns one for the throwable;
        // otherwise withDiagnosticCode receives null.
        if (code != null) {
            diagnosticCode = AlertStyle("NET").apply { errorCode = code.toInt() }.toDiagnosticCode()
        }

        val builder = GenericAlert.Builder()
        builder.titleId = titleId
        builder.messageId = messageId
        val alert = builder.withDiagnosticCode(diagnosticCode)
        alert.useZoomableButton = true
        alert.buttonListener = buttonListener
        alert.dismissListener = dismissListener
        alert.show(activity)
    }

    override fun onPinValidated() {
    }

    override fun onParentalChanged() {
    }

    override fun onClose() {
    }

    override fun onPinUpdated() {
    }
}
