/*
 * Stores the Clock.serverTimeMillis time of each broadcast it receives under the
 * app_upgrade_finish_timestamp key of the shared PreferenceStore, so the key holds the time of the
 * latest delivery.
 */
package com.symerex.client.connect.core.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.symerex.client.connect.core.log.event.EventConstants.LogLevel;

import app.logging.Logger2;
import app.content.loader.PreferenceStore;
import app.time.Clock;

public class OnUpgradeBroadcastReceiver extends BroadcastReceiver {
    public static final String TAG = OnUpgradeBroadcastReceiver.class.getSimpleName();


    /**
     * The intent's action is not checked, so every delivered intent overwrites the previous
     * timestamp; the intent itself is only logged.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        Logger2.getInstance().log(TAG, LogLevel.DEBUG, "OnUpgradeBroadcastReceiver = {} - package name = {}",
                intent.toString(), context.getPackageName());
        PreferenceStore preferences = PreferenceStore.getInstance();
        long now = Clock.serverTimeMillis();
        preferences.editor.putLong("app_upgrade_finish_timestamp", now);
        preferences.editor.apply();
    }
}
