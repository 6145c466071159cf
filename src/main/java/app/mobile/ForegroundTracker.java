package app.mobile;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.symerex.client.connect.mobile.MainActivity;

/**
 * Counts the app's started activities. When the last one stops the whole app has gone to the
 * background: the main screen then notes that moment as its pause time, so its reload after a long
 * time in the background measures the time the app was away, not only the time since the main
 * screen itself was left.
 */
public final class ForegroundTracker implements Application.ActivityLifecycleCallbacks {

    public final MainActivity activity;
    public int startedActivities;

    public ForegroundTracker(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityStarted(Activity started) {
        startedActivities++;
    }

    @Override
    public void onActivityStopped(Activity stopped) {
        if (startedActivities > 0) {
            startedActivities--;
        }
        if (startedActivities == 0 && stopped != activity) {
            activity.lastPauseTime = System.currentTimeMillis();
            activity.pauseMarker = 39325;
        }
    }

    @Override
    public void onActivityCreated(Activity created, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity resumed) {
    }

    @Override
    public void onActivityPaused(Activity paused) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity saved, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity destroyed) {
    }
}
