package app.mobile;

import androidx.lifecycle.Observer;

import com.symerex.client.connect.mobile.MainActivity;

import app.toast.alert.AlertBase;

/**
 * Shows the alerts posted to the main view model on the main activity.
 */
public final class DialogObserver implements Observer<AlertBase> {

    public final MainActivity activity;

    public DialogObserver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(AlertBase alert) {
        if (alert != null && !activity.isFinishing()) {
            activity.onAlert(alert);
        }
    }
}
