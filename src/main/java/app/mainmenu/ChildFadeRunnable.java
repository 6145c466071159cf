/*
 * Posted by the main menu's scroll listener, it fades the browse grid's first child view to alpha
 * 0.25 when the selected row position is 1 and restores full opacity otherwise. It does nothing
 * unless the browse fragment exists, is visible and has a grid view.
 */
package app.mainmenu;

import android.view.ViewGroup;

import app.content.loader.SearchUtils;
import app.ui.details.GridFragment;

public final class ChildFadeRunnable implements Runnable {
    public final MainMenuFragment holder;
    public final int position;

    @Override
    public final void run() {
        MainMenuFragment mainMenuFragment = this.holder;
        int i = this.position;
        GridFragment gridFragment = mainMenuFragment.browseFragment;
        if (gridFragment != null && gridFragment.isVisible()) {
            ViewGroup viewGroup = mainMenuFragment.browseFragment.getVerticalGridView();
            if (viewGroup != null) {
                SearchUtils.setViewAlpha(viewGroup.getChildAt(0), (float) (i == 1 ? 0.25f : 1.0f));
            }
        }
    }

    public ChildFadeRunnable(MainMenuFragment mainMenuFragment, int i) {
        this.holder = mainMenuFragment;
        this.position = i;
    }
}
