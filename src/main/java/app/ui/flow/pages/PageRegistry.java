package app.ui.flow.pages;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of a paged screen: the fragment shown on each page and the id it is known by, at the
 * same index.
 */
public class PageRegistry {
    public final List<Fragment> fragments = new ArrayList<>();
    public final List<String> ids = new ArrayList<>();

    public void add(String id, Fragment fragment) {
        ids.add(id);
        fragments.add(fragment);
    }

    public void clear() {
        ids.clear();
        fragments.clear();
    }
}
