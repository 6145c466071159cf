/*
 * Wraps a content list as a titled section; getItems returns that same list object, so callers
 * never get a null list.
 */
package app.recents.feed.section;

import com.symerex.client.connect.core.datasources.ContentData;

import java.util.ArrayList;
import java.util.List;

/**
 * A section of content items.
 */
public class ContentSection extends BaseSection<ContentData> {

    public final List<ContentData> contents;

    public ContentSection(String title, List<ContentData> contents) {
        super(title);
        // A null list becomes a new empty list.
        this.contents = contents != null ? contents : new ArrayList<>();
    }

    @Override
    public List<ContentData> getItems() {
        return contents;
    }
}
