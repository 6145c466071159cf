package app.dma;

import com.symerex.client.connect.core.AppManager;

/**
 * Where the user is for local-lineup (DMA) purposes: the region the EPG DMA manager reports.
 */
public final class DmaLocationProvider {
    private static DmaLocationProvider instance;

    private DmaLocationProvider() {
    }

    public static synchronized DmaLocationProvider getInstance() {
        if (instance == null) {
            instance = new DmaLocationProvider();
        }
        return instance;
    }

    public String getRegion() {
        return AppManager.dependencies.getEpgDmaManager().getRegion();
    }
}
