package com.symerex.client.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/**
 * The time of the operator's servers. The clock is anchored to a known time and advanced with the
 * monotonic elapsed-time clock, so changes of the device clock do not move it. Until a server time
 * is known ({@link #setServerTime(long)}), the anchor is the device clock.
 */
public final class ServerClock {

    private static final ServerClock INSTANCE = new ServerClock();

    private long anchorTimeMillis;
    private long anchorElapsedMillis;
    private boolean synced;
    private boolean running;

    private ServerClock() {
        anchorToDevice();
    }

    public static ServerClock getInstance() {
        return INSTANCE;
    }

    private synchronized void anchorToDevice() {
        anchorTimeMillis = System.currentTimeMillis();
        anchorElapsedMillis = SystemClock.elapsedRealtime();
    }

    /** Sets the server time, in milliseconds since the epoch, as a server response gave it. */
    public synchronized void setServerTime(long serverTimeMillis) {
        anchorTimeMillis = serverTimeMillis;
        anchorElapsedMillis = SystemClock.elapsedRealtime();
        synced = true;
    }

    /** Server time in milliseconds since the epoch. */
    public synchronized long currentTimeMillis() {
        return anchorTimeMillis + (SystemClock.elapsedRealtime() - anchorElapsedMillis);
    }

    public long getCurrentTimeMillis() {
        return currentTimeMillis();
    }

    public long getTime() {
        return currentTimeMillis();
    }

    public long getServerTime() {
        return currentTimeMillis();
    }

    public boolean isSynced() {
        return synced;
    }

    /** The app came to the foreground: without a server time, follow the device clock again. */
    public synchronized void start() {
        running = true;
        if (!synced) {
            anchorToDevice();
        }
    }

    /** The app went to the background. */
    public synchronized void stop() {
        running = false;
    }

    public synchronized boolean isRunning() {
        return running;
    }

    /** The device's date, time or time zone changed. */
    synchronized void onDeviceTimeChanged() {
        if (!synced) {
            anchorToDevice();
        }
    }

    /** Follows changes of the device's date, time and time zone. */
    public static class TimeChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ServerClock.getInstance().onDeviceTimeChanged();
        }
    }
}
