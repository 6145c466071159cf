package app.tv.overlay;

import com.symerex.client.connect.core.log.event.EventConstants;
import com.ncc.tv.platform.R;

import app.logging.Logger2;
import y.l.a.h;
import y.l.a.i;

public final class OverlayFragmentHelper {
    public static final String TAG = "b";

    /**
     * True when b returns non-null for the "HelperOverlayFragment" tag. Callers check this before
     * adding or removing an overlay.
     */
    public static boolean hasOverlay(h fragmentManager) {
        return fragmentManager.b("HelperOverlayFragment") != null;
    }

    /**
     * Does nothing when hasOverlay is false.
     */
    public static void removeOverlay(h fragmentManager) {
        if (!hasOverlay(fragmentManager)) {
            return;
        }
        OverlayFragment overlayFragment = (OverlayFragment) fragmentManager.b("HelperOverlayFragment");
        // An IllegalStateException from the transaction is logged and not rethrown, so callers
        // never see it.
        try {
            y.l.a.a transaction = new y.l.a.a((i) fragmentManager);
            transaction.k(fragmentManager.a(R.id.ui_helper_overlay_frame));
            transaction.e();
            Logger2.getInstance().log(TAG, EventConstants.LogLevel.DEBUG, "Removed HelperOverlayFragment fragment {}.", overlayFragment.getName());
        } catch (IllegalStateException e) {
            Logger2.getInstance().log(TAG, EventConstants.LogLevel.ERROR, "Failed to remove HelperOverlayFragment with exception {}", e.getMessage());
        }
    }
}
