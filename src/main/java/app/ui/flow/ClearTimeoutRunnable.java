/*
 * When run, clears the main activity's backPressedOnce flag and cancels its exit toast.
 */
package app.ui.flow;

import com.symerex.client.connect.mobile.MainActivity;

public final class ClearTimeoutRunnable implements Runnable {

    public final MainActivity activity;

    public ClearTimeoutRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.backPressedOnce = false;
        // exitToast must be non-null here, or this line throws.
        activity.exitToast.cancel();
    }
}
