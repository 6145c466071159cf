/*
 * When the user dismisses an error alert, moves the owning paged host back to its first page
 * (index 0), whatever the error type.
 */
package app.ui.flow;

import com.symerex.client.connect.core.ui.alert.ErrorType;

import app.toast.alert.ErrorAlert;

public final class DismissedErrorListener implements ErrorAlert.ErrorDismissListener {
    public final PagedScreenHost owner;

    public DismissedErrorListener(PagedScreenHost owner) {
        this.owner = owner;
    }

    @Override
    public final void onUserDismissedError(ErrorType errorType) {
        owner.pager.selectPage(0, true);
    }
}
