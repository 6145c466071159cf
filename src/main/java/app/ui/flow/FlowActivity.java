package app.ui.flow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.symerex.client.connect.core.log.event.screen.ViewedScreenEvent;

import app.logging.Logger2;
import app.recents.BaseActivity;
import app.toast.alert.ErrorAlert;

/**
 * Base of the phone's secondary screens (search, service pages). It logs their screen views,
 * passes refreshes on to its fragments, and also listens for the DMA update broadcast, so a change
 * of the user's market reloads what they show.
 */
public abstract class FlowActivity extends BaseActivity {

    public static final String DMA_UPDATE = "com.symerex.mobiconnect.DMA_UPDATE";

    private final BroadcastReceiver dmaUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onRefreshAction(intent.getAction());
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocalBroadcastManager.getInstance(this).registerReceiver(dmaUpdateReceiver, new IntentFilter(DMA_UPDATE));
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(dmaUpdateReceiver);
        super.onDestroy();
    }

    @Override
    public void logScreenView(String screenName) {
        Logger2.getInstance().eventTracker.screenViews.onNext(new ViewedScreenEvent(screenName));
    }

    /** Hands the refresh to every screen fragment shown. */
    @Override
    public void refreshUI(String selector) {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BaseAppFragment && fragment.isAdded()) {
                ((BaseAppFragment) fragment).onTitleChanged(selector);
            }
        }
    }

    @Override
    public ErrorAlert.ErrorDismissListener getOnErrorListener() {
        return null;
    }
}
