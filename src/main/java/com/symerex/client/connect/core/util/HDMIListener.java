/*
 * Tracks whether an external display is attached by combining three sources: flags set from HDMI
 * and wireless-display broadcasts in onReceive, and the presentation display of the selected
 * live-video MediaRouter route, which the inner SecondaryDisplayListener watches. Every state
 * change goes through notifyListener, which logs isConnected and calls the single static
 * StateListener. register builds one instance on the application context, attaches the route
 * callback and the receiver, and keeps the instance in the static registered field; unregister
 * detaches both and calls reset. Because listener is static and reset clears it, register saves it
 * before calling unregister and restores it afterwards.
 */
package com.symerex.client.connect.core.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaRouter;
import android.media.MediaRouter.Callback;
import android.media.MediaRouter.RouteInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;

import com.symerex.client.connect.core.log.event.EventConstants.LogLevel;

import app.logging.Logger2;
public class HDMIListener extends BroadcastReceiver {
    public static final String TAG = HDMIListener.class.getSimpleName();
    /**
     * Set only by onReceive from HDMI cable broadcasts; isConnected ORs it with the other two
     * sources.
     */
    public boolean hdmiConnected = false;
    /**
     * Set only by onReceive from wireless-display broadcasts; cleared by reset.
     */
    public boolean wirelessDisplayConnected = false;

    /**
     * Static, so every instance shares one callback; register keeps it across re-registration,
     * while reset (and so unregister) sets it to null.
     */
    public static StateListener listener;
    /**
     * Application context assigned by register; it is used to unregister the receiver, and
     * register compares it with the new context to decide whether the old instance still needs
     * unregistering.
     */
    public Context context;
    /**
     * Created by register; null after reset or if never registered, in which case isConnected
     * ignores routes.
     */
    public SecondaryDisplayListener secondaryDisplay;

    public interface StateListener {
        void onStateChanged();
    }

    /**
     * Returns the instance to its unregistered state: flags cleared, the shared static listener
     * dropped, and the route callback removed so MediaRouter stops calling into this object.
     * unregister calls it after the receiver is gone.
     */
    public void reset() {
        hdmiConnected = false;
        wirelessDisplayConnected = false;
        HDMIListener.listener = null;
        context = null;
        if (secondaryDisplay != null) {
            Logger2.getInstance().log(TAG, LogLevel.DEBUG,
                    "disposing SecondaryDisplayListener, removing callback {}",
                    secondaryDisplay.callback);
            // The callback must be removed through the same router it was added to in the
            // SecondaryDisplayListener constructor.
            secondaryDisplay.router.removeCallback(secondaryDisplay.callback);
            secondaryDisplay.callback = null;
            secondaryDisplay = null;
        }
    }

    /**
     * Watches MediaRouter live-video routes; route holds the latest route reported by any
     * callback, and presentationValid caches whether that route has a usable presentation display.
     */
    public class SecondaryDisplayListener {

        public final MediaRouter router;
        public RouteInfo route;
        /**
         * Set at construction only from whether a presentation display exists; isConnected later
         * recomputes it and also requires Display.isValid.
         */
        public boolean presentationValid = false;
        public Callback callback;
        /**
         * Every callback records the route it is given, but only selection, unselection and
         * presentation display changes notify; added, changed and removed routes are stored
         * silently until the next isConnected call reads them.
         */
        public class RouteCallback extends MediaRouter.SimpleCallback {
            public final void notifyListener() {
                HDMIListener.this.notifyListener();
            }
            @Override
            public void onRouteAdded(MediaRouter router, RouteInfo route) {
                SecondaryDisplayListener.this.route = route;
            }

            @Override
            public void onRouteChanged(MediaRouter router, RouteInfo route) {
                SecondaryDisplayListener.this.route = route;
            }

            @Override
            public void onRouteRemoved(MediaRouter router, RouteInfo route) {
                SecondaryDisplayListener.this.route = route;
            }

            @Override
            public void onRouteSelected(MediaRouter router, int type, RouteInfo route) {
                SecondaryDisplayListener.this.route = route;
                // A newly selected route notifies only when some source reports a connection, so
                // selecting a route with no presentation display while no broadcast flag is set
                // produces no notification.
                if (isConnected()) {
                    notifyListener();
                }
            }

            @Override
            public void onRouteUnselected(MediaRouter router, int type, RouteInfo route) {
                SecondaryDisplayListener.this.route = route;
                // Unselection always notifies, so listeners also hear about disconnects.
                notifyListener();
            }

            @Override
            public void onRoutePresentationDisplayChanged(MediaRouter router, RouteInfo route) {
                SecondaryDisplayListener.this.route = route;
                notifyListener();
            }
        }
        /**
         * If the router service is unavailable, router, route and callback stay null, and only the
         * broadcast flags decide isConnected.
         */
        public SecondaryDisplayListener(Context context) {
            router = (MediaRouter)context.getSystemService(Context.MEDIA_ROUTER_SERVICE);
            if (router != null) {
                // Reads the route that is already selected, so a display attached before
                // registration is seen without waiting for a callback.
                route = router.getSelectedRoute(MediaRouter.ROUTE_TYPE_LIVE_VIDEO);
                if (route != null) {
                    Display presentationDisplay = route.getPresentationDisplay();
                    presentationValid = presentationDisplay != null;
                }
                callback = new RouteCallback();
                Logger2.getInstance().log(TAG, LogLevel.DEBUG, "Adding callback {}", callback);
                // Callbacks are limited to live-video routes, the same route type read above.
                router.addCallback(MediaRouter.ROUTE_TYPE_LIVE_VIDEO,
                        callback);
            }
        }
    }

    /**
     * The log call runs isConnected, which refreshes presentationValid before the listener is
     * told; the listener receives no arguments and must call isConnected itself to learn the
     * state.
     */
    public void notifyListener() {
        Logger2.getInstance().log(TAG, LogLevel.INFO, "External display state changed, connected: {}", isConnected());
        if (HDMIListener.listener != null) {
            HDMIListener.listener.onStateChanged();
        }
    }

    /**
     * True when any of the three sources reports a display: with both flags false, a route whose
     * presentation display is valid still gives true. Each call also rewrites presentationValid
     * from the current route.
     */
    public boolean isConnected() {
        if (secondaryDisplay != null && secondaryDisplay.route != null) {
            Display display = secondaryDisplay.route.getPresentationDisplay();
            secondaryDisplay.presentationValid = display != null && display.isValid();
        }
        return hdmiConnected || wirelessDisplayConnected ||
                (secondaryDisplay != null && secondaryDisplay.presentationValid);
    }

    /**
     * Each known action is tested in its own if, so an intent runs only the branches whose action
     * string matches, and unknown actions do nothing. Bundle.getInt returns 0 for a missing key,
     * so a missing extra counts as status 0 in the branches below.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        final Bundle data = intent.getExtras();
        // Status 3 or 5 sets the flag and 1 clears it; any other value leaves the flag as it was
        // but still notifies.
        if ("com.samsung.wfd.STATE_CHANGED".equals(action)) {
            if (data != null) {
                int status = data.getInt("wfd_state");
                if (status == 3 || status == 5) {
                    wirelessDisplayConnected = true;
                } else if (status == 1) {
                    wirelessDisplayConnected = false;
                }
                notifyListener();
            }
        }
        if ("com.lge.systemservice.core.wfdmanager.WFD_STATE_CHANGED".equals(action)) {
            if (data != null) {
                int status = data.getInt("wfd_state");
                // Only 5 counts as connected; every other value, including a missing extra, clears
                // the flag.
                wirelessDisplayConnected = (status == 5);
                notifyListener();
            }
        }

        if ("com.motorola.wirelessdisplay.service.WIRELESS_DISPLAY_MIRRORING_STATE_CHANGED".equals(action)) {
            if (data != null) {
                int status = data.getInt("wireless_display_mirroring_state");
                // Status 2 sets the flag and 1 clears it; other values keep the previous flag.
                if (status == 2) {
                    wirelessDisplayConnected = true;
                } else if (status == 1) {
                    wirelessDisplayConnected = false;
                }
                notifyListener();
            }
        }

        if ("com.sonyericsson.intent.action.HDMI_EVENT".equals(action)) {
            if (data != null) {
                final String status = data.getString("com.sonyericsson.intent.extra.HDMI_STATE");
                // Changes no flag and only notifies when the state string contains the in-use
                // marker, so isConnected decides from the other sources.
                if (status != null && status.contains("HDMI_IN_USE")) {
                    notifyListener();
                }
            }
        }

        if ("com.motorola.intent.action.externaldisplaystate".equals(action)) {
            if (data != null) {
                // Only an hdmi extra of exactly 1 counts as connected.
                hdmiConnected = data.getInt("hdmi") == 1;
                notifyListener();
            }
        }
        // Two actions share one branch: the platform plug intent reads state from the intent even
        // without a bundle, while the other needs extras with status 1. Otherwise conn stays 0 and
        // hdmiConnected becomes false.
        if ("com.lge.bridge.HDMI_STATUS".equals(action) || "android.intent.action.HDMI_PLUG".equals(action)) {
            int conn = 0;

            if ("android.intent.action.HDMI_PLUG".equals(action)) {
                conn = intent.getIntExtra("state", 0);
            } else if (data != null) {
                int status = data.getInt("status");
                if (status == 1) {
                    conn = 1;
                }
            }
            hdmiConnected = conn == 1;
            notifyListener();
        }

        // These actions carry no extras; the action alone sets or clears the flag.
        if ("HDMI_CABLE_CONNECTED".equals(action)) {
            hdmiConnected = true;
            notifyListener();
        }

        if ("HDMI_CABLE_DISCONNECTED".equals(action)) {
            hdmiConnected = false;
            notifyListener();
        }

        if ("com.htc.MIRROR_DISPLAY_STATE_CHANGED".equals(action)) {
            if (data != null) {
                int status = data.getInt("mirror_display_state");
                // Mirror states 2 and 3 count as connected; any other state clears the flag.
                hdmiConnected = (status == 2 || status == 3);
                notifyListener();
            }
        }

        // The accepted wireless-display action depends on the device. When the lowercased
        // manufacturer is contained in the literal below and the API level is N or later, the
        // vendor action replaces the platform one, so only one of the two listed in ACTIONS is
        // acted on.
        String wifiDisplayIntent = "android.intent.action.WIFI_DISPLAY";
        if ("samsung".contains(Build.MANUFACTURER.toLowerCase())) {
            boolean forceUseOldFlow =  (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N);
            if (forceUseOldFlow) {
                wifiDisplayIntent = "com.samsung.intent.action.WIFI_DISPLAY";
            }
        }

        if (wifiDisplayIntent.equals(action)) {
            int state = intent.getIntExtra("state", 0);
            wirelessDisplayConnected = state == 1;
            notifyListener();
        }

        if ("com.sonymobile.tvout.wifidisplay.intent.action.WIFI_DISPLAY_STATE_CHANGED".equals(action)) {
            if (data != null) {
                final int status = data.getInt("com.sonymobile.tvout.wifidisplay.intent.extra.WIFI_DISPLAY_STATE");
                // States 4 and 5 count as connected; any other state clears the flag.
                wirelessDisplayConnected = (status == 4 || status == 5);
                notifyListener();
            }
        }

        // A plug state of 1 means connected. Without extras, the flag keeps its value and no
        // notification is sent.
        if (AudioManager.ACTION_HDMI_AUDIO_PLUG.equals(action)) {
            if (data != null) {
                final int state = data.getInt(AudioManager.EXTRA_AUDIO_PLUG_STATE);
                Logger2.getInstance().log(TAG, LogLevel.DEBUG,
                        "ACTION_HDMI_AUDIO_PLUG fired, EXTRA_AUDIO_PLUG_STATE == " + state);
                this.hdmiConnected = state == 1;
                notifyListener();
            } else {
                Logger2.getInstance().log(TAG, LogLevel.WARN, "ACTION_HDMI_AUDIO_PLUG fired, no extra");
            }
        }
    }

    /** The display broadcasts handled by onReceive. */
    private static final String[] ACTIONS = {
            "com.samsung.wfd.STATE_CHANGED",
            "com.lge.systemservice.core.wfdmanager.WFD_STATE_CHANGED",
            "com.motorola.wirelessdisplay.service.WIRELESS_DISPLAY_MIRRORING_STATE_CHANGED",
            "com.sonyericsson.intent.action.HDMI_EVENT",
            "com.motorola.intent.action.externaldisplaystate",
            "com.lge.bridge.HDMI_STATUS",
            "android.intent.action.HDMI_PLUG",
            "HDMI_CABLE_CONNECTED",
            "HDMI_CABLE_DISCONNECTED",
            "com.htc.MIRROR_DISPLAY_STATE_CHANGED",
            "android.intent.action.WIFI_DISPLAY",
            "com.samsung.intent.action.WIFI_DISPLAY",
            "com.sonymobile.tvout.wifidisplay.intent.action.WIFI_DISPLAY_STATE_CHANGED",
            AudioManager.ACTION_HDMI_AUDIO_PLUG
    };

    /** The listener registered by {@link #register}, or null. */
    public static HDMIListener registered;

    /**
     * Starts watching external displays: registers a listener for the display broadcasts and for the MediaRouter
     * presentation display. Changes are logged and reported to {@link #listener} (which is kept). A listener
     * registered earlier is unregistered first.
     */
    public static HDMIListener register(Context context) {
        // Saved before unregister, because unregister ends in reset, which sets the static
        // listener to null; it is put back right after.
        StateListener stateListener = listener;
        // Falls back to the given context when no application context is returned.
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (registered != null && registered.context != appContext) {
            // registered by an earlier instance of the application (its receiver and router went with it)
            registered = null;
        }
        // Detaches the previous instance's receiver and route callback, so only one instance
        // handles broadcasts; it does nothing when registered is null.
        unregister();
        listener = stateListener;
        HDMIListener hdmi = new HDMIListener();
        hdmi.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Created before the receiver is registered, so route state is in place when the first
        // broadcast arrives.
        hdmi.secondaryDisplay = hdmi.new SecondaryDisplayListener(hdmi.context);
        IntentFilter filter = new IntentFilter();
        for (String action : ACTIONS) {
            filter.addAction(action);
        }
        // From API 33 the receiver is registered as exported, so broadcasts sent by other apps and
        // by the system reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            hdmi.context.registerReceiver(hdmi, filter, Context.RECEIVER_EXPORTED);
        } else {
            hdmi.context.registerReceiver(hdmi, filter);
        }
        // This log call also computes presentationValid from the current route.
        Logger2.getInstance().log(TAG, LogLevel.DEBUG, "Registered, external display connected: {}", hdmi.isConnected());
        registered = hdmi;
        return hdmi;
    }

    /** Stops watching external displays (see {@link #register}); this also clears {@link #listener}. */
    public static void unregister() {
        HDMIListener hdmi = registered;
        if (hdmi == null) {
            return;
        }
        // Cleared first, so a second unregister call returns at once.
        registered = null;
        try {
            // unregisterReceiver throws IllegalArgumentException when the receiver is not
            // registered with that context; the exception is only logged, and reset still runs.
            hdmi.context.unregisterReceiver(hdmi);
        } catch (IllegalArgumentException e) {
            Logger2.getInstance().log(TAG, LogLevel.DEBUG, "Already unregistered");
        }
        hdmi.reset();
    }
}
