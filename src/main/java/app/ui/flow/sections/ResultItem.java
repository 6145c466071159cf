package app.ui.flow.sections;

import app.recents.feed.section.BaseSection;
import app.ui.flow.sections.rows.items.ItemViewModel;

/**
 * One row of a results screen: a section and the model that shows its items.
 */
public class ResultItem {

    public final BaseSection section;
    public final ItemViewModel itemViewModel;

    public ResultItem(BaseSection section, ItemViewModel itemViewModel) {
        this.section = section;
        this.itemViewModel = itemViewModel;
    }
}
