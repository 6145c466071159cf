package app.client.tv.main.core.content.modules;

import com.symerex.client.connect.core.datasources.ContentData;

import java.util.ArrayList;
import java.util.List;

/**
 * One module (row) of a TV page: its title, id, the query its items come from, the items loaded
 * for it and the template it is drawn with ("logo_horizontal", "button_horizontal" ...).
 */
public class ContentListLoader {
    public String title;
    public String moduleId;
    /** The source of the items: a section key or an "app:" query. */
    public String query;
    public List<ContentData> items;
    public String templateId;
    /** The layout the row is drawn with; the template's name. */
    public String layout;
    public boolean hasHeader = true;
    public boolean showSeeMore;
    /** Whether the module belongs to a network's page. */
    public boolean networkPage;

    public ContentListLoader(String title, String moduleId, String query, List<ContentData> items, String templateId) {
        this.title = title;
        this.moduleId = moduleId;
        this.query = query;
        this.items = items != null ? new ArrayList<>(items) : new ArrayList<ContentData>();
        this.templateId = templateId;
        this.layout = templateId;
    }

    /** Whether the module is shown: it has items, or it is the page of a network. */
    public boolean shouldShow() {
        return !items.isEmpty() || networkPage;
    }
}
