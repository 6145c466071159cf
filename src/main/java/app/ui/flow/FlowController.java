package app.ui.flow;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.ContextThemeWrapper;
import android.widget.CheckBox;

import com.ncc.tv.platform.R;
import com.symerex.client.connect.core.recording.RecordingManager;
import com.symerex.client.connect.mobile.MessageWarden;
import com.symerex.client.connect.mobile.MobileAppManager;

import app.content.loader.PreferenceStore;
import app.recents.BaseActivity;
import app.toast.alert.GenericAlert;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * The first-run flow that follows startup on the main screens: the EULA overlay while the EULA is
 * not accepted, the warning when automatic date and time is off (until the user ticks "don't show
 * again"), and the alert when the cloud DVR plan is downgraded.
 */
public final class FlowController implements Application.ActivityLifecycleCallbacks {
    /** Request code of the date and time settings screen the warning opens. */
    public static final int REQUEST_CODE = 4201;

    private static FlowController instance;

    private Subscription quotaSubscription;
    private boolean autoDateTimeChecked;

    private FlowController() {
    }

    /**
     * Called once startup has finished: from then on every main screen that comes to the front
     * gets the first-run flow.
     */
    public static synchronized void onStartupComplete(Activity activity) {
        if (instance == null) {
            instance = new FlowController();
            activity.getApplication().registerActivityLifecycleCallbacks(instance);
            instance.watchDvrPlan();
        }
    }

    /** Subscribes to the recording quota once, so a downgrade is told to the user. */
    void watchDvrPlan() {
        if (quotaSubscription == null) {
            quotaSubscription = RecordingManager.instance.getQuotaObservable()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new NdvrDowngradeListener(this));
        }
    }

    /**
     * Warns that automatic date and time is off, with a "don't show again" box; the positive button
     * opens the date and time settings.
     */
    public static void showAutoDateTimeWarningIfNeeded(final Activity activity) {
        if (!PreferenceStore.getInstance().prefs.getBoolean("show_auto_date_time_dialog", true)
                || Settings.Global.getInt(activity.getContentResolver(), Settings.Global.AUTO_TIME, 1) != 0) {
            return;
        }
        // styled as the alert that holds it; its label (a hint, DoNotShowAgainDialogBinder) reads as its text
        CheckBox checkBox = new CheckBox(new ContextThemeWrapper(activity, R.style.FlavoredDialogTheme));
        checkBox.setHintTextColor(checkBox.getTextColors());
        checkBox.setId(R.id.dialog_checkbox);
        GenericAlert.Builder builder = new GenericAlert.Builder();
        builder.titleId = R.string.auto_date_time_title;
        builder.messageId = R.string.auto_date_time_message;
        builder.customView = checkBox;
        builder.showListener = DoNotShowAgainDialogBinder.instance;
        builder.positiveButtonTextId = R.string.auto_date_time_settings;
        builder.positiveListener = which -> activity.startActivityForResult(
                new Intent(Settings.ACTION_DATE_SETTINGS), REQUEST_CODE);
        builder.negativeButtonTextId = R.string.close;
        builder.show();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (!(activity instanceof BaseActivity)) {
            return;
        }
        MessageWarden warden = MobileAppManager.warden;
        if (warden != null) {
            warden.showEulaIfNeeded((BaseActivity) activity);
        }
        if (!autoDateTimeChecked) {
            autoDateTimeChecked = true;
            showAutoDateTimeWarningIfNeeded(activity);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
