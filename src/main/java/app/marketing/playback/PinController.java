package app.marketing.playback;

import android.app.Activity;
import android.os.Bundle;

import com.ncc.tv.platform.R;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.login.ProfileManager;
import com.symerex.client.rest.data.ProgramData;
import com.symerex.client.rest.data.Recording;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import app.common.CollectionUtils;
import app.core.pin.PinResultListener;
import app.parental.PinDialog;
import rx.Single;

/**
 * Asks for the parental PIN before restricted content plays. Content is restricted while parental
 * control is on and its rating is one of the mature ratings.
 */
public class PinController {
    /** Ratings that need the PIN while parental control is on. */
    public static final Set<String> RESTRICTED_RATINGS = new HashSet<>(Arrays.asList(
            "TV-MA", "R", "NC-17", "X", "18", "18+", "ADULT"));

    public final Activity activity;

    public PinController(Activity activity) {
        this.activity = activity;
    }

    /** Shows the PIN prompt; emits true once the right PIN was entered, false when the prompt is closed. */
    public Single<Boolean> requestPin() {
        return Single.fromEmitter(emitter -> new PinEntryDialog(activity, new PinResultCallback(this, emitter)).show());
    }

    public static boolean isRestricted(ContentData content) {
        if (content == null) {
            return false;
        }
        // A recording (or catch-up) carries its programme too, whose rating may be left empty: any rated part restricts.
        if (isRestricted(content.program)) {
            return true;
        }
        Recording recording = content.recording;
        if (recording != null && isRestrictedRating(recording.child_protection_rating)) {
            return true;
        }
        return content.vod != null && isRestrictedRating(content.vod.child_protection_rating);
    }

    public static boolean isRestricted(ProgramData program) {
        return program != null && isRestrictedRating(program.child_protection_rating);
    }

    static boolean isRestrictedRating(String rating) {
        return CollectionUtils.isNotEmpty(rating) && ProfileManager.getInstance().isParentalControlsEnabled()
                && RESTRICTED_RATINGS.contains(rating.trim().toUpperCase(Locale.US));
    }

    /** The PIN prompt: the PIN is checked with the account's PIN; closing it is a failure. */
    public static class PinEntryDialog extends PinDialog {
        public final PinResultListener listener;
        public boolean answered;

        public PinEntryDialog(Activity activity, PinResultListener listener) {
            super(activity);
            this.listener = listener;
            setOnDismissListener(dialog -> answer(false));
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.pin_confirm_dialog);
            initViews();
            getParentalCheckTitleTextView().setText(R.string.play_pin_title);
        }

        @Override
        public String screenName() {
            return "Play Restricted Content PIN";
        }

        @Override
        public void onPinEntered(String pin) {
            setSubscription(getParentalControlsUseCase().createPin(pin));
        }

        @Override
        public void onPinValidated() {
            answer(true);
            dismiss();
        }

        void answer(boolean success) {
            if (answered) {
                return;
            }
            answered = true;
            if (success) {
                listener.onSuccess();
            } else {
                listener.onFailure();
            }
        }
    }
}
