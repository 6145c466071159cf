package app.tv.details.filter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ncc.tv.platform.R;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.epg.EpgDmaManager;
import com.symerex.client.connect.core.epg.LiveFilter;
import com.symerex.client.connect.core.log.event.EventConstants;

import app.AppNavigator;
import app.analytics.Analytics;
import app.common.CollectionUtils;
import app.core.ui.PanelStateListener;
import app.di.AppComponent;
import app.logging.Logger2;
import app.tv.navigation.Navigator;
import core.epg.EpgFilterSettings;
import core.epg.EpgFragment;

import java.util.List;

/**
 * The guide's side panel: switch between the home and the local lineup, pick a filter category and
 * apply it (a category opens its programmes in the filtered live screen).
 */
public class FilterFragment extends Fragment {
    public static final String TAG = "FilterFragment";

    public EpgFragment epgGrid;
    public Navigator navigator;
    public EpgDmaManager epgDmaManager;
    public Button lineupButton;
    public Button filterButton;
    public Button applyButton;
    public LinearLayout filterList;
    public View panel;
    /** The filter picked in the list, applied by the apply button. */
    public LiveFilter filterSelection;
    /** The filter in force, for analytics. */
    public String filterState = "";
    public boolean panelOpen;
    public PanelStateListener panelStateListener = new PresenterSelectListener(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.h5_filter_panel, container, false);
        panel = view;
        lineupButton = view.findViewById(R.id.filter_panel_lineup);
        filterButton = view.findViewById(R.id.filter_panel_filter);
        applyButton = view.findViewById(R.id.filter_panel_apply);
        filterList = view.findViewById(R.id.filter_panel_list);
        epgDmaManager = ((AppComponent.RestComponent) AppManager.dependencies).getEpgDmaManager();
        lineupButton.setText(getString(epgDmaManager.getMode() == EpgDmaManager.EpgDmaMode.LocalLineUp
                ? R.string.home_lineup : R.string.local_lineup));
        lineupButton.setOnClickListener(new LineupToggleListener(this));
        filterButton.setOnFocusChangeListener(new FocusChangeListener(this));
        filterButton.setOnClickListener(new ShowFilterClickListener(this));
        applyButton.setOnClickListener(new ActionClickListener(this));
        return view;
    }

    /**
     * The lineup can be switched while the guide is there to show it.
     */
    public boolean canToggleLineup(EpgFragment grid) {
        return grid != null && grid.isAdded() && epgDmaManager != null;
    }

    public void onLineupSelected(int lineupRes) {
        Analytics.track("Guide/Lineup/" + getString(lineupRes));
    }

    /**
     * Opens the panel on its buttons (lineup and filter); the filter list closes.
     */
    public void expandPanel() {
        panel.setVisibility(View.VISIBLE);
        lineupButton.setVisibility(View.VISIBLE);
        filterList.setVisibility(View.GONE);
        applyButton.setVisibility(View.GONE);
        setPanelOpen(Boolean.TRUE);
    }

    /**
     * Folds the panel to its filter button; the filter list, when shown, stays.
     */
    public void closePanel() {
        lineupButton.setVisibility(View.GONE);
        applyButton.setVisibility(View.GONE);
    }

    public void setPanelOpen(Boolean open) {
        panelOpen = open;
        panelStateListener.onPanelStateChanged(open, filterSelection != null ? indexOfFilter(filterSelection) : -1);
    }

    /**
     * Lists the filter categories; picking one selects it for the apply button.
     */
    public void showFilters(boolean focus) {
        filterList.removeAllViews();
        List<LiveFilter> filters = EpgFilterSettings.getInstance().getFilters();
        for (LiveFilter filter : filters) {
            TextView item = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.epg_filter_item, filterList, false);
            item.setText(filter.display_name);
            item.setOnClickListener(v -> {
                filterSelection = filter;
                applyButton.setVisibility(View.VISIBLE);
                applyButton.requestFocus();
            });
            filterList.addView(item);
        }
        filterList.setVisibility(View.VISIBLE);
        if (focus && filterList.getChildCount() > 0) {
            filterList.getChildAt(0).requestFocus();
        }
    }

    /**
     * Makes the filter the guide's active one; a filter with genres or categories opens its
     * programmes.
     */
    public void applyFilter(boolean open, LiveFilter filter) {
        if (filter == null) {
            return;
        }
        EpgFilterSettings.getInstance().setActiveFilter(filter.display_name);
        filterState = filter.display_name;
        if (filterList != null) {
            filterList.setVisibility(View.GONE);
        }
        Logger2.getInstance().log(TAG, EventConstants.LogLevel.DEBUG, "Filter applied: {}", filter.display_name);
        if (open && navigator != null
                && (CollectionUtils.isNotEmpty(filter.genre_list) || CollectionUtils.isNotEmpty(filter.category))) {
            ((AppNavigator) navigator).showFragment(new FilteredLiveFragment(), true);
        }
    }

    public int indexOfFilter(LiveFilter filter) {
        return EpgFilterSettings.getInstance().getFilters().indexOf(filter);
    }
}
