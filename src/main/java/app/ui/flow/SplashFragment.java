/*
 * Shows a centred progress spinner and subscribes to the app's startup observable on each resume,
 * dropping the subscription on each pause. At most one subscription is live, and none is live
 * while the fragment is paused. The success and error subscribers both receive this fragment.
 * showNextScreen registers the first-run flow, starts the main activity with the launch intent's
 * data, and finishes the startup activity.
 */
package app.ui.flow;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.log.event.EventConstants;
import com.symerex.client.connect.mobile.MainActivity;

import app.logging.Logger2;
import rx.Subscription;

/**
 * The splash screen of the startup activity: it waits for the startup sequence, checks the user's
 * home access and then opens the main screen. A startup error still moves on.
 */
public class SplashFragment extends Fragment {
    public static final String TAG = "SplashFragment";

    private Subscription startupSubscription;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        ProgressBar progress = new ProgressBar(inflater.getContext());
        root.addView(progress, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger2.getInstance().log(TAG, EventConstants.LogLevel.DEBUG, "Splash Fragment - waiting for the startup sequence");
        // Drops any subscription left from an earlier resume before making a new one, so two never
        // run together.
        unsubscribe();
        startupSubscription = AppManager.Companion.getStartupObservable()
                .subscribe(new StartupCompleteAction(this, new HomeAccessGate(this)), new StartupErrorListener(this));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unsubscribing here keeps the startup callbacks from reaching a fragment that is not in
        // the foreground.
        unsubscribe();
    }

    private void unsubscribe() {
        if (startupSubscription != null) {
            startupSubscription.unsubscribe();
            startupSubscription = null;
        }
    }

    /**
     * Opens the main screen and closes the startup activity. Does nothing once the fragment has
     * left its activity.
     */
    public void showNextScreen() {
        Activity activity = getActivity();
        // A null activity means the fragment is detached. A finishing activity has already moved
        // on, so a repeated call opens no second main screen.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Logger2.getInstance().log(TAG, EventConstants.LogLevel.INFO, "Splash Fragment - opening the main screen");
        // Registered before the main activity starts, so its lifecycle callbacks see that activity
        // resume. Later calls do nothing, because the controller is created only once.
        FlowController.onStartupComplete(activity);
        Intent intent = new Intent(activity, MainActivity.class);
        Intent startIntent = activity.getIntent();
        // Copies the launch intent's data URI so that a link which opened the app reaches the main
        // screen.
        if (startIntent != null && startIntent.getData() != null) {
            intent.setData(startIntent.getData());
        }
        activity.startActivity(intent);
        // Finishing removes the startup activity, so Back from the main screen does not return to
        // the splash.
        activity.finish();
    }
}
