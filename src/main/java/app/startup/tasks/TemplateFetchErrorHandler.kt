/*
 * When the user dismisses a template-fetch error alert, fails the task returned by
 * owner.getOuter(), ignoring the dismissed error type.
 */
package app.startup.tasks

import app.toast.alert.ErrorAlert.ErrorDismissListener
import com.symerex.client.connect.core.ui.alert.ErrorType

internal class TemplateFetchErrorHandler(val owner: UrlTemplateTask.FetchCallback) : ErrorDismissListener {
    override fun onUserDismissedError(type: ErrorType) {
        owner.getOuter().taskError(Exception("Exception while fetching url template"))
    }
}
