package app.mobile;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.symerex.client.connect.core.ui.CustomSwipeViewPager;

import app.mobile.tabs.TabsComponent;

/**
 * The side menu of the main screen, the drawer of its {@link DrawerLayout}: one entry per tab;
 * choosing one shows that tab and closes the menu.
 */
public class MenuLayout extends LinearLayout {

    public DrawerLayout drawerLayout;

    public MenuLayout(Context context) {
        this(context, null);
    }

    public MenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Touches on the menu stay in the menu instead of reaching the screen below it.
        setClickable(true);
    }

    public void setDrawerLayout(DrawerLayout drawerLayout) {
        this.drawerLayout = drawerLayout;
    }

    /** Lists the tabs of the pager. */
    public void showTabs(TabsComponent tabs, final CustomSwipeViewPager pager) {
        removeAllViews();
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                getResources().getDisplayMetrics());
        for (int i = 0; i < tabs.getCount(); i++) {
            final int page = i;
            TextView entry = new TextView(getContext());
            entry.setText(tabs.getTabData(i).title);
            entry.setTextColor(Color.WHITE);
            entry.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            entry.setPadding(padding, padding, padding, padding);
            entry.setOnClickListener(view -> {
                pager.selectPage(page, true);
                closeMenu();
            });
            addView(entry, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public void closeMenu() {
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(this);
        }
    }
}
