package app.platform.client.common.lib.settings

import app.content.loader.DialogHelper
import app.recents.ErrorChecker

/**
 * Shows a "Do Not Sell" error alert with the message, unless the DNS repository has handled the
 * error itself.
 */
fun showDnsError(messageId: Int, error: Throwable, errorChecker: ErrorChecker) {
    DialogHelper.showDnsError(messageId, error, errorChecker)
}
