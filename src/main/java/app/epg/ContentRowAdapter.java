/*
 * Abstract item adapter backed by a leanback ArrayObjectAdapter: the constructor stores the row
 * data both in its own field and as the inherited adapter, and gives each instance its own
 * CardCache. The item count is read from rowData.
 */
package app.epg;

import app.core.content.BaseItemAdapter;
import app.tv.cards.CardCache;

public abstract class ContentRowAdapter extends BaseItemAdapter {


    public androidx.leanback.widget.ArrayObjectAdapter rowData;
    public CardCache cache;

    public ContentRowAdapter(androidx.leanback.widget.ArrayObjectAdapter rowData) {
        super();
        this.rowData = rowData;
        // The row's items are also the base adapter's items.
        this.adapter = rowData;
        this.cache = new CardCache();
    }

    @Override
    public int getItemCount() {
        return this.rowData.size();
    }
}
