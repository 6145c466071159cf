package app.ui.flow;

import com.symerex.client.connect.core.recording.QuotaType;
import com.ncc.tv.platform.R;

import app.toast.alert.GenericAlert;
import recording.series.QuotaEvent;

import rx.functions.Action1;

import java.util.Objects;

// our client doesn't have a way to handle anything other than ZERO -- no error alert is displayed for such
public final class NdvrDowngradeListener implements Action1<QuotaEvent> {

    public final FlowController owner;

    public NdvrDowngradeListener(FlowController owner) {
        this.owner = owner;
    }

    @Override
    public final void call(QuotaEvent quotaEvent) {
        Objects.requireNonNull(owner);
        // Only a downgrade to ZERO quota shows an alert. Other quota types pass silently, as noted
        // above.
        if (quotaEvent.downgradeDetected && quotaEvent.quotaType == QuotaType.ZERO) {
            GenericAlert.Builder builder = new GenericAlert.Builder();
            builder.messageResId = R.string.no_ndvr_subscription_downgrade_detected;
            builder.positiveButtonResId = R.string.ok;
            // Not cancelable, so the alert stays until the user presses OK.
            builder.setCancelable(false);
            builder.show();
        }
    }
}
