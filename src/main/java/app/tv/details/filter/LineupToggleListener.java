/*
 * Click handler that switches the EPG between the home and local lineups when the presenter allows
 * it for the grid. The button's current text picks the direction. Text equal to the home lineup
 * label selects HomeLineUp and relabels the button with the local label, and any other text
 * selects LocalLineUp and relabels it with the home label. Afterwards the grid is flagged,
 * refreshed, and the panel is closed.
 */
package app.tv.details.filter;

import android.view.View;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.epg.EpgDmaManager;
import com.ncc.tv.platform.R;

import app.di.AppComponent;
import app.content.loader.dictionary.Dictionary;

public final class LineupToggleListener implements View.OnClickListener {
    public final FilterFragment presenter;

    public LineupToggleListener(FilterFragment presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onClick(View view) {
        FilterFragment presenter = this.presenter;
        if (presenter.canToggleLineup(presenter.epgGrid)) {
            Dictionary dictionary = ((AppComponent.RestComponent) AppManager.dependencies).getSettingsStore();
            if (presenter.lineupButton.getText().toString().equals(dictionary.getString(R.string.home_lineup))) {
                presenter.onLineupSelected(R.string.home_lineup);
                presenter.epgDmaManager.setMode(EpgDmaManager.EpgDmaMode.HomeLineUp);
                presenter.lineupButton.setText(dictionary.getString(R.string.local_lineup));
            } else {
                presenter.onLineupSelected(R.string.local_lineup);
                presenter.epgDmaManager.setMode(EpgDmaManager.EpgDmaMode.LocalLineUp);
                presenter.lineupButton.setText(dictionary.getString(R.string.home_lineup));
            }
            presenter.epgGrid.needsRefresh = true;
            presenter.epgGrid.refresh();
            presenter.closePanel();
        }
    }
}
