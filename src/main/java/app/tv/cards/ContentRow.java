package app.tv.cards;

import com.symerex.client.connect.core.datasources.ContentData;

import androidx.leanback.widget.Row;

/**
 * Row that holds a ContentData object and its availability.
 */
public class ContentRow extends Row {
    public ContentData contentData;
    public boolean available;

    public ContentRow(ContentData contentData) {
        this.contentData = contentData;
        // Availability is read once here; later changes to the content are not reflected.
        this.available = contentData.isAvailable();
    }
}
