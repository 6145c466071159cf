/*
 * Holds a ContentData item under a Leanback header and records its availability once at
 * construction, so later changes to the item do not update the flag.
 */
package app.tv.cards;

import com.symerex.client.connect.core.datasources.ContentData;

import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.Row;

/**
 * Row that holds a ContentData object and its availability.
 */
public class ContentHeaderRow extends Row {
    public ContentData contentData;
    public boolean available;

    public ContentHeaderRow(ContentData contentData, HeaderItem header) {
        super(header);
        this.contentData = contentData;
        this.available = contentData.isAvailable();
    }
}
