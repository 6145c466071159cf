/*
 * Panel state listener that, when the panel becomes visible, dismisses a popup still showing on
 * the filter fragment's EPG content view; hiding the panel, or having no EPG view, does nothing.
 */
package app.tv.details.filter;

import com.symerex.client.connect.core.epg.EpgContentView;

import app.core.epg.EpgView;
import app.core.ui.PanelStateListener;

public final class PresenterSelectListener implements PanelStateListener {
    public final FilterFragment presenter;

    public PresenterSelectListener(FilterFragment presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onPanelStateChanged(boolean visible, int position) {
        if (visible) {
            EpgView epgView = this.presenter.epgGrid.epgView;
            if (epgView != null) {
                EpgContentView epgContentView = (EpgContentView) epgView;
                if (epgContentView.popup.isShowing()) {
                    epgContentView.popup.dismiss();
                }
            }
        }
    }
}
