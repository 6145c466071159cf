package app.tv.cards;

import com.symerex.client.connect.core.datasources.ContentData;

import y.n.h.q0;
import y.n.h.t;

/**
 * Row that holds a ContentData object and its availability.
 */
public class ContentHeaderRow extends q0 {
    public ContentData contentData;
    public boolean available;

    public ContentHeaderRow(ContentData contentData, t header) {
        super(header);
        this.contentData = contentData;
        // Availability is captured once here and is not refreshed if the content changes later.
        this.available = contentData.isAvailable();
    }
}
