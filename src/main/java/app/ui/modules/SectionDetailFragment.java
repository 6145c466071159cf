package app.ui.modules;

import app.client.tv.main.core.content.modules.ContentListLoader;
import app.client.tv.main.ui.recordings.BaseSectionGridFragment;
import app.recents.ChannelRouter;
import app.sources.ContentSourceHolder;

/**
 * The "view all" grid of a module: every item of the module's section, with endless paging and,
 * when configured, the rating and genre filters.
 */
public class SectionDetailFragment extends BaseSectionGridFragment {
    /** The module shown, set by the page that opens it. */
    public ContentListLoader module;
    /** The module, as set by the remote's network key. */
    public ContentListLoader contentLoader;
    /** The module, as set by a deep link. */
    public ContentListLoader loader;
    public String pageName;
    public String networkId;

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        referrer = networkId;
        super.onCreate(savedInstanceState);
    }

    public ContentListLoader section() {
        if (module != null) {
            return module;
        }
        if (contentLoader != null) {
            return contentLoader;
        }
        if (loader != null) {
            return loader;
        }
        String category = getCategory();
        return new ContentListLoader(category, category, "app:" + category, null, null);
    }

    /** A module whose query names no source (the network list's "app:"): the items of its own tile list. */
    @Override
    public ContentSourceHolder createDataSource() {
        ContentSourceHolder holder = super.createDataSource();
        return holder != null ? holder : new ContentSourceHolder(new ChannelRouter.TileSource(), sectionKey());
    }

    @Override
    public String sectionKey() {
        return section().moduleId;
    }

    @Override
    public String sectionQuery() {
        ContentListLoader section = section();
        return section.query != null && !section.query.isEmpty() ? section.query : "app:" + section.moduleId;
    }

    /**
     * Logos sit five to a row, posters are shown as posters, everything else as landscape cards.
     */
    @Override
    public int getColumns() {
        String template = section().templateId;
        if (template == null) {
            return 1;
        }
        if (template.startsWith("logo")) {
            return 5;
        }
        return template.startsWith("poster") ? 2 : 1;
    }

    @Override
    public String getTitle() {
        String title = section().title;
        return title != null ? title : "";
    }

    @Override
    public String getPageName() {
        return pageName != null ? pageName : getTitle();
    }
}
