package app.platform.client.common.ui;

import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import app.ui.flow.FlowActivity;

/**
 * A secondary screen with a toolbar that leads back: {@link #setupToolbar()} takes the toolbar of
 * the screen's layout as the action bar, with an up button that closes the screen.
 */
public abstract class BaseAppActivity extends FlowActivity {

    protected Toolbar mToolbar;

    /** Call after setContentView; the layout must hold a Toolbar. */
    public void setupToolbar() {
        mToolbar = findToolbar(findViewById(android.R.id.content));
        // A theme with a window action bar keeps it; the toolbar is then a plain title bar.
        if (getSupportActionBar() == null) {
            setSupportActionBar(mToolbar);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        mToolbar.setNavigationOnClickListener(v -> finish());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private static Toolbar findToolbar(View view) {
        if (view instanceof Toolbar) {
            return (Toolbar) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                Toolbar toolbar = findToolbar(group.getChildAt(i));
                if (toolbar != null) {
                    return toolbar;
                }
            }
        }
        return null;
    }
}
