/*
 * Copies the generator's title, message, button texts and diagnostic code into an alert builder
 * and shows the alert.
 */
package app.mobile.client.connect.core.util

import app.toast.alert.ErrorAlert
import com.symerex.client.connect.core.login.MobiAuthErrorAlertGenerator
import com.symerex.client.connect.core.ui.alert.ErrorType

/** Shows the auth error alert the generator describes; the listener hears its dismissal. */
fun MobiAuthErrorAlertGenerator.show(listener: ErrorAlert.ErrorDismissListener?) {
    val generator = this
    // The alert type is always authentication error, whatever the generator describes.
    val builder = ErrorAlert.Builder(ErrorType.AUTHENTICATION_ERROR)
    builder.titleId = generator.title
    builder.messageId = generator.message
    builder.positiveButtonTextId = generator.positiveButton
    builder.negativeButtonTextId = generator.negativeButton
    builder.withDiagnosticCode(generator.code)
    builder.dismissListener = listener
    builder.show()
}
