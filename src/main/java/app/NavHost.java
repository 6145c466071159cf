package app;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.flow.FlowAction;

import app.mainmenu.BaseModuleFragment;
import app.mainmenu.PlaybackSession;

/**
 * The TV host as its screens see it: the fragment stack of the screens, the loading and progress
 * indicators, the screen title and the playback it runs.
 */
public interface NavHost {

    /** The screen in front. */
    Fragment getCurrentFragment();

    FragmentManager getNavigationFragmentManager();

    /** Shows the fragment on top, kept on the back stack when addToBackStack. */
    void replaceFragment(Fragment fragment, boolean addToBackStack);

    /** Replaces the screen in front without adding to the back stack. */
    void replaceTopFragment(Fragment fragment);

    /** The screen that shows the content (details, series ...), null when there is none. */
    BaseModuleFragment createFragmentFor(ContentData content, FlowAction flowAction);

    void prepareForNavigation(boolean closeOverlays);

    void onNavigationComplete();

    void hideFragments();

    void showMainMenu();

    void onMenuShown();

    void showSearch(FlowAction flowAction);

    void goBack();

    void dismiss(boolean animate);

    void popBackStackTo(Class<?> fragmentClass);

    void resetBackStack();

    void onScreenChanged(String screenName);

    void setScreenTitle(String title);

    void showLoading();

    void hideLoading();

    void showProgress();

    void hideProgress();

    /** The playback of the screen. */
    PlaybackSession getPlayback();

    /** Whether live TV is playing. */
    boolean isLive();
}
