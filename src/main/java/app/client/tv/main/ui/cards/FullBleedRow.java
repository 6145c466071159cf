package app.client.tv.main.ui.cards;

import app.client.connect.platform.tv.cards.FeaturedPresenter;
import app.client.tv.main.core.content.modules.ContentListLoader;

/**
 * A module shown full width at the top of a page.
 */
public class FullBleedRow {
    private FullBleedRow() {
    }

    /**
     * The hero row of a full-bleed module: its first item.
     */
    public static class Content extends FeaturedPresenter.FeaturedItem {
        public final ContentListLoader module;

        public Content(ContentListLoader module) {
            super(module.items != null && !module.items.isEmpty() ? module.items.get(0) : null);
            this.module = module;
        }
    }
}
