/*
 * Presents a title-only Leanback row that shows the display name of an EPG filter. FilterTitleItem
 * carries the EpgFilterSettings, and the presenter binds its display name into a single TextView
 * row.
 */
package app.tv.catchup;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ncc.tv.platform.R;

import core.epg.EpgFilterSettings;
import app.text.LogMessages;

import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;

public class FilterTitlePresenter extends RowPresenter {

    /**
     * Row with a null header; it exists only to carry the filter settings to the presenter.
     */
    public static class FilterTitleItem extends Row {
        public EpgFilterSettings item;

        public FilterTitleItem(EpgFilterSettings epgFilterSettings) {
            super(null);
            this.item = epgFilterSettings;
        }
    }

    /**
     * The inflated row root is itself cast to TextView, so the layout's root element must be a
     * TextView.
     */
    public static class FilterTitleViewHolder extends RowPresenter.ViewHolder {
        public TextView titleView;

        public FilterTitleViewHolder(View view) {
            super(view);
            titleView = (TextView) view;
        }
    }

    public FilterTitlePresenter() {
        // No header presenter, so the row renders only the title view.
        setHeaderPresenter(null);
    }

    @Override
    public RowPresenter.ViewHolder createRowViewHolder(ViewGroup viewGroup) {
        return new FilterTitleViewHolder(LogMessages.inflate(viewGroup, R.layout.tv_epg_filter_title_row, viewGroup, false));
    }

    @Override
    public void onBindRowViewHolder(RowPresenter.ViewHolder viewHolder, Object rowItem) {
        // Base binding runs first; the title then comes from item.info.display_name, which must be
        // non-null along that chain.
        super.onBindRowViewHolder(viewHolder, rowItem);
        ((FilterTitleViewHolder) viewHolder).titleView.setText(((FilterTitleItem) rowItem).item.info.display_name);
    }
}
