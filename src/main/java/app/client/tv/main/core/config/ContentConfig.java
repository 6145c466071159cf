package app.client.tv.main.core.config;

import java.util.ArrayList;
import java.util.List;

/**
 * The screen an action button opens: its title and the sections (module ids) it shows.
 */
public class ContentConfig {
    public String title;
    public List<String> sections = new ArrayList<>();

    public ContentConfig() {
    }

    public ContentConfig(String title, List<String> sections) {
        this.title = title;
        this.sections = sections;
    }
}
