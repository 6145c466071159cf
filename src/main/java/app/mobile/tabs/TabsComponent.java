/*
 * The constructor builds five tabs into three parallel lists (tags, fragments, tab data) that
 * share one index per tab. The pager, the tab layout and the side menu all use that same position.
 * attach gives the fragment list to a pager adapter and, when a tab layout is given, links it to
 * the pager and sets a custom view on each tab whose data id is non-zero. indexOfPath maps a
 * deep-link path to that position. The adapter may replace entries in the fragment list, and
 * getFragments returns the list itself, so callers see those replacements.
 */
package app.mobile.tabs;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.tabs.TabLayout;
import com.ncc.tv.platform.R;
import com.symerex.client.connect.mobile.epg.LiveContainerFragment;
import com.symerex.client.connect.mobile.home.RecyclerTabFragment;
import com.symerex.client.connect.mobile.movies.MoviesFragment;
import com.symerex.client.connect.mobile.shows.ShowsFragment;
import com.symerex.client.connect.mobile.tablet.FeaturedFragment;

import java.util.ArrayList;
import java.util.List;

import app.ui.flow.BaseAppFragment;

/**
 * The tabs of the phone's main screen (Featured, Live, Shows, Movies, DVR): their fragments, the
 * tags MainActivity knows them by, their deep-link paths and their tab data. {@link #attach} puts
 * them into the screen's pager and tab layout.
 */
public class TabsComponent {

    public static final String TAG_FEATURED = "com.symerex.client.connect.mobile.tablet.FeaturedFragment";
    public static final String TAG_LIVE = "com.symerex.client.connect.mobile.epg.LiveContainerFragment";
    public static final String TAG_SHOWS = "com.symerex.client.connect.mobile.shows.ShowsFragment";
    public static final String TAG_MOVIES = "com.symerex.client.connect.mobile.movies.MoviesFragment";
    public static final String TAG_DVR = "com.symerex.client.connect.mobile.recordings.screens.ManageRecordingsContainerFragment";

    /** What a tab shows in the tab layout. */
    public static class TabData {
        /** Id of the tab's custom view, 0 for a plain text tab. */
        public final int id;
        public final String title;
        /**
         * Matched exactly by indexOfPath.
         */
        public final String path;
        public final boolean showIcon;
        public final int iconResId;

        public TabData(int id, String title, String path, boolean showIcon, int iconResId) {
            this.id = id;
            this.title = title;
            this.path = path;
            this.showIcon = showIcon;
            this.iconResId = iconResId;
        }
    }

    public final FragmentActivity activity;
    /**
     * add appends to all three lists together, keeping them the same length.
     */
    public final List<String> tags = new ArrayList<>();
    public final List<BaseAppFragment> fragments = new ArrayList<>();
    public final List<TabData> tabData = new ArrayList<>();

    public TabsComponent(FragmentActivity activity) {
        this.activity = activity;
        // The order of these calls is the tab order: Featured at 0, DVR at 4. Featured and Live
        // take their paths from string resources, and the others use fixed paths.
        add(TAG_FEATURED, new FeaturedFragment(),
                new TabData(0, "Featured", activity.getString(R.string.path_home), false, 0));
        add(TAG_LIVE, new LiveContainerFragment(),
                new TabData(0, "Live", activity.getString(R.string.path_live), false, 0));
        add(TAG_SHOWS, new ShowsFragment(), new TabData(0, "Shows", "/shows", false, 0));
        add(TAG_MOVIES, new MoviesFragment(), new TabData(0, "Movies", "/movies", false, 0));
        // Only this tab has a non-zero id, so it is the only one attach gives a custom view.
        add(TAG_DVR, RecyclerTabFragment.newInstance("DVR", "recently_recorded", "app:recently_recorded"),
                new TabData(R.id.dvr_tab, "DVR", "/dvr", true, R.drawable.default_avatar));
    }

    private void add(String tag, BaseAppFragment fragment, TabData data) {
        tags.add(tag);
        fragments.add(fragment);
        tabData.add(data);
    }

    public int getCount() {
        return fragments.size();
    }

    public TabData getTabData(int position) {
        return tabData.get(position);
    }

    public List<BaseAppFragment> getFragments() {
        return fragments;
    }

    /** Index of the tab opened by the deep-link path, or -1. */
    public int indexOfPath(String path) {
        for (int i = 0; i < tabData.size(); i++) {
            // The comparison is exact and case-sensitive: "/dvr" gives 4, while "/DVR" or "/dvr/"
            // gives -1.
            if (tabData.get(i).path.equals(path)) {
                return i;
            }
        }
        return -1;
    }

    /** Shows the tabs' fragments in the pager and one tab per fragment in the tab layout. */
    public void attach(ViewPager pager, TabLayout tabLayout) {
        // One page is kept on each side of the current page: with Live (1) shown, pages 0 and 2
        // stay attached and 3 and 4 do not.
        pager.setOffscreenPageLimit(1);
        pager.setAdapter(new FragmentPagerAdapter(activity.getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // After the activity is recreated the pager shows the fragments the fragment
                // manager restored, not the new ones: the list keeps the ones shown.
                Object fragment = super.instantiateItem(container, position);
                // A fragment of another type is returned but not stored, so the constructor's
                // fragment stays in the list.
                if (fragment instanceof BaseAppFragment) {
                    fragments.set(position, (BaseAppFragment) fragment);
                }
                return fragment;
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabData.get(position).title;
            }
        });
        if (tabLayout == null) {
            // Without a tab layout only the pager is set up and no custom tab views are made.
            return;
        }
        tabLayout.setupWithViewPager(pager);
        // setupWithViewPager filled the layout from the adapter, so tab i matches tabData i.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabData data = tabData.get(i);
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            // The icon view is a Fresco view, usable only once Fresco is set up.
            if (tab != null && data.id != 0 && Fresco.hasBeenInitialized()) {
                tab.setCustomView(createTabView(data));
            }
        }
    }

    private View createTabView(TabData data) {
        LinearLayout view = new LinearLayout(activity);
        // The view takes the tab data's id, R.id.dvr_tab for the DVR tab.
        view.setId(data.id);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setGravity(Gravity.CENTER);
        SimpleDraweeView icon = new SimpleDraweeView(activity);
        icon.setId(R.id.tab_icon);
        // The icon starts hidden, so the tab shows only its title until something makes the icon
        // visible.
        icon.setVisibility(View.GONE);
        // This converts 24 dp to pixels: at a density of 3.0 the icon is 72 by 72 pixels.
        int size = (int) (24 * activity.getResources().getDisplayMetrics().density);
        view.addView(icon, new LinearLayout.LayoutParams(size, size));
        TextView text = new TextView(activity);
        // TabLayout looks for the standard text1 id in a custom view, so it can still set the
        // tab's text.
        text.setId(android.R.id.text1);
        text.setText(data.title);
        view.addView(text, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }
}
