/*
 * Filters the system broadcast down to locale changes, logs the change, and asks the app lifecycle
 * to restart from whichever activity is current.
 */
package com.symerex.client.connect.mobile;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.lifecycle.AppLifecycle;
import com.symerex.client.connect.core.log.event.EventConstants;

import app.logging.Logger2;

/**
 * Relaunches the app when the device language changes, so that the startup sequence loads the
 * dictionary of the new language.
 */
public class LocaleChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action delivered to this receiver is ignored, so only a language change can
        // trigger a restart.
        if (!Intent.ACTION_LOCALE_CHANGED.equals(intent.getAction())) {
            return;
        }
        Logger2.getInstance().log(MobileAppManager.TAG, EventConstants.LogLevel.INFO,
                "Device language changed, restarting", new Object[0]);
        Activity activity = AppManager.getCurrentActivity();
        // restartApp needs an activity to start from, so when no current activity is known the
        // broadcast is logged but nothing restarts.
        if (activity != null) {
            AppLifecycle.restartApp(AppManager.appLifecycle, activity, null, 2);
        }
    }
}
