package com.symerex.client.connect.core.epg;

import com.symerex.client.connect.core.login.ProfileManager;

import app.content.loader.PreferenceStore;
import app.location.IpLocationManager;

/**
 * Which market area (DMA) line-up the guide shows. At home it is the profile's region; away from
 * home the user may switch between the home line-up and the local one. {@link #update()} notices
 * when the user moved in or out of home ({@link #getDmaSwitch()}).
 */
public class EpgDmaManager {

    /** The line-up asked for: the default one, the home area's or the local area's. */
    public enum EpgDmaMode {
        Default,
        HomeLineUp,
        LocalLineUp
    }

    /** A move between in home (IM) and out of home (OOM). */
    public enum EpgDmaSwitch {
        IM_TO_OOM,
        OOM_TO_IM
    }

    /** Whether the guide is on screen. */
    public enum EpgState {
        Active,
        Inactive
    }

    public final IpLocationManager ipLocationManager;
    public final ProfileManager profileManager;
    public final PreferenceStore preferenceStore;

    private volatile EpgDmaMode mode = EpgDmaMode.Default;
    private volatile EpgDmaSwitch dmaSwitch;
    private volatile EpgState epgState = EpgState.Inactive;
    private volatile Boolean lastInHome;

    public EpgDmaManager(IpLocationManager ipLocationManager, ProfileManager profileManager, PreferenceStore preferenceStore) {
        this.ipLocationManager = ipLocationManager;
        this.profileManager = profileManager;
        this.preferenceStore = preferenceStore;
    }

    public EpgDmaMode getMode() {
        return mode;
    }

    public void setMode(EpgDmaMode mode) {
        this.mode = mode != null ? mode : EpgDmaMode.Default;
    }

    /** The last move in or out of home that {@link #update()} noticed, null when none. */
    public EpgDmaSwitch getDmaSwitch() {
        return dmaSwitch;
    }

    public EpgState getEpgState() {
        return epgState;
    }

    public void setEpgState(EpgState epgState) {
        this.epgState = epgState;
        if (epgState == EpgState.Active) {
            update();
        }
    }

    /** The region whose line-up the guide shows. */
    public String getRegion() {
        String region = profileManager.getActiveProfileRegion();
        return region != null ? region : "";
    }

    /** Checks whether the user moved in or out of home since the last check. */
    public void update() {
        boolean inHome = profileManager.isUserInHome();
        Boolean previous = lastInHome;
        if (previous != null && previous != inHome) {
            dmaSwitch = inHome ? EpgDmaSwitch.OOM_TO_IM : EpgDmaSwitch.IM_TO_OOM;
            if (inHome) {
                // back home there is only the home line-up
                mode = EpgDmaMode.Default;
            }
        }
        lastInHome = inHome;
    }

    public void refresh() {
        update();
    }

    /** Back to the default line-up, forgetting any move noticed. */
    public void reset() {
        mode = EpgDmaMode.Default;
        dmaSwitch = null;
        lastInHome = null;
    }
}
