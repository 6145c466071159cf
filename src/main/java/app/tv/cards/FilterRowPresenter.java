/*
 * Shows each filter choice of a browse grid's filter row as a button inflated from a layout.
 * Binding sets the choice's title, marks the button activated when the filter manager reports it
 * selected, and makes a click select it; unbinding removes that click listener.
 */
package app.tv.cards;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;

import com.ncc.tv.platform.R;

import app.content.loader.dictionary.Dictionary;
import app.core.filters.FilterItem;
import app.core.filters.FilterManager;

import androidx.leanback.widget.Presenter;

/**
 * Presents the choices of a browse grid's filter row as buttons; the selected choice of each kind
 * is marked, and a click selects a choice.
 */
public class FilterRowPresenter extends Presenter {
    public final FilterManager filterManager;
    public final Dictionary dictionary;

    public FilterRowPresenter(FilterManager filterManager, Dictionary dictionary) {
        this.filterManager = filterManager;
        this.dictionary = dictionary;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Inflating with attach set to false returns the button itself; with true, the parent
        // would be returned and the cast would fail.
        Button button = (Button) LayoutInflater.from(parent.getContext()).inflate(R.layout.h5_filter_item, parent, false);
        return new ViewHolder(button);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        // Every item of this row must be a FilterItem, or this cast throws.
        FilterItem filterItem = (FilterItem) item;
        Button button = (Button) viewHolder.view;
        button.setText(filterItem.title);
        // The activated mark only changes when the item is bound again.
        button.setActivated(filterManager.isSelected(filterItem));
        button.setOnClickListener(v -> filterManager.select(filterItem));
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
        // A recycled button must not keep selecting the choice it showed before.
        viewHolder.view.setOnClickListener(null);
    }
}
