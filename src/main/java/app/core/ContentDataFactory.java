/*
 * Both image lookups pass a list to FrescoImage.findImage with its third argument false, and the
 * second takes that list from a content item. fromSeriesData copies a SeriesData's fields into a
 * new SERIES item.
 */
package app.core;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.util.FrescoImage;
import com.symerex.client.rest.data.ImageData;
import com.symerex.client.rest.data.SeriesData;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks images out of content and builds content for a series.
 */
public final class ContentDataFactory {
    private ContentDataFactory() {
    }

    public static ImageData findImageByType(String type, List<ImageData> images) {
        return FrescoImage.findImage(images, type, false);
    }

    public static ImageData findContentImage(String type, ContentData content) {
        return findImageByType(type, content.getImages());
    }

    /**
     * A series item with the series' name, description and images.
     */
    public static ContentData fromSeriesData(SeriesData series) {
        ContentData content = new ContentData(ContentData.Type.SERIES);
        content.id = series.id;
        // The series id serves as both the item's own id and its series id.
        content.seriesId = series.id;
        content.title = series.name;
        content.name = series.name;
        content.description = series.description;
        content.seriesData = series;
        // The new list means changing the item's images leaves series.images as it is; a null
        // series.images throws here.
        content.images = new ArrayList<>(series.images);
        return content;
    }
}
