package app.recents.feed.section;

import java.util.List;

/**
 * A titled group of items on a results or feed screen.
 */
public abstract class BaseSection<T> {

    public final String title;
    /** Whether the screen shows the title above the items. */
    public boolean showHeader;

    protected BaseSection(String title) {
        this.title = title;
    }

    public abstract List<T> getItems();
}
