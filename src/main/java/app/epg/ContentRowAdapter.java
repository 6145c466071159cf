package app.epg;

import app.core.content.BaseItemAdapter;
import app.tv.cards.CardCache;

public abstract class ContentRowAdapter extends BaseItemAdapter {


    public y.n.h.b rowData;
    public CardCache cache;

    public ContentRowAdapter(y.n.h.b rowData) {
        super();
        this.rowData = rowData;
        // Each adapter owns a fresh card cache.
        this.cache = new CardCache();
    }

    @Override
    public int getItemCount() {
        // The item count always follows rowData, so changes there show up here.
        return this.rowData.c();
    }
}
