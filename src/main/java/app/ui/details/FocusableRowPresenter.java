package app.ui.details;

import com.symerex.client.connect.core.AppManager;

import y.n.h.m0_2;
import y.n.h.r0;

public class FocusableRowPresenter extends r0 {

    public FocusableRowPresenter(final BaseContentFragment fragment, final int focusZoomFactor, final boolean useFocusDimmer) {
        super(focusZoomFactor, useFocusDimmer);
    }

    @Override
    public void b(final m0_2.a holder, final Object node) {
        super.b(holder, node);
        // Row views become focusable only when the startup config enables row focus; otherwise the
        // superclass behaviour stands.
        if (AppManager.startupManager.createConfig().isRowFocusEnabled()) {
            holder.a_4.setFocusable(true);
        }
    }
}
