package com.symerex.client.connect.tv;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.ncc.tv.platform.R;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.flow.FlowAction;
import com.symerex.client.connect.core.log.event.EventConstants;
import com.symerex.client.connect.core.login.LoginListener;
import com.symerex.client.connect.core.trickery.OverlayKeys;
import com.symerex.client.connect.tv.android.WatchNextManager;
import com.symerex.client.connect.tv.deeplink.TVDeeplinkActionHandler;
import com.symerex.client.connect.tv.settings.parental.TVParentalControlOverlay.ChannelChangeDirection;

import app.analytics.Analytics;
import app.channel.entry.ChannelNumberPresenter;
import app.channel.entry.EpgChannelNumberPresenter;
import app.client.shared.base.core.support.BypassActivity;
import app.di.AppComponent;
import app.guide.GuideFragment;
import app.logging.Logger2;
import app.mainmenu.BaseModuleFragment;
import app.mainmenu.MainMenuFragment;
import app.marketing.playback.BackgroundPlaybackFragment;
import app.recents.BaseActivity;
import app.recents.StartupCallback;
import app.toast.alert.ErrorAlert;

/**
 * The TV start (LEANBACK_LAUNCHER). It waits for the app's startup sequence with a loading
 * indicator, then shows the TV main menu; the screens it opens are placed by its TvNavHost. Remote
 * keys go to the screen in front first; the channel keys (digits, guide, catch-up, home, search,
 * live) work everywhere, and a deep link the activity is opened with is applied once started.
 */
public class TvMainActivity extends BaseActivity implements StartupCallback, BypassActivity {
    public static final String TAG = "TvMainActivity";

    public TvNavHost navHost;
    public ChannelNumberPresenter channelInput;
    public TVDeeplinkActionHandler deeplinkHandler;
    public View loadingView;
    public boolean started;
    public Uri pendingDeepLink;
    /** The TV player behind the screens: it holds the main playback session. */
    public BackgroundPlaybackFragment player;
    /** The debug / release overlay, toggled by a key sequence. */
    public final OverlayKeys overlayKeys = new OverlayKeys(this);
    /** Signed out (Settings' Sign Out, an ended session): back to the main menu, the signed-out one. */
    public final LoginListener loginListener = new LoginListener() {
        @Override
        public void onLoggedOut() {
            navHost.resetNavigation();
            navHost.navigateTo(new MainMenuFragment(), false);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.h5_tv_main_activity);
        loadingView = findViewById(R.id.tv_main_loading);
        FrameLayout playerFrame = new FrameLayout(this);
        playerFrame.setId(R.id.tv_player_container);
        ((ViewGroup) findViewById(R.id.tv_content_container).getParent()).addView(playerFrame, 0,
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        navHost = new TvNavHost(this, R.id.tv_content_container);
        pendingDeepLink = getIntent() != null ? getIntent().getData() : null;
        navHost.showLoading();
    }

    /**
     * Back in the app after Home, which ended what played (BackgroundPlaybackFragment.onStop): the
     * player is left, as Back leaves it.
     */
    @Override
    public void onStart() {
        super.onStart();
        navHost.closePlayback(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!started) {
            subscribeToStartupSequence(this);
        }
    }

    @Override
    public void onPause() {
        unSubscribeToStartupSequence();
        super.onPause();
    }

    /**
     * Startup is done: the main menu comes up, and a pending deep link is applied.
     */
    @Override
    public void onStartupComplete() {
        if (started) {
            return;
        }
        started = true;
        Logger2.getInstance().log(TAG, EventConstants.LogLevel.INFO, "Startup complete, showing the main menu");
        AppComponent.RestComponent component = (AppComponent.RestComponent) AppManager.dependencies;
        channelInput = new ChannelNumberPresenter(navHost, navHost);
        deeplinkHandler = new TVDeeplinkActionHandler(this, navHost, navHost, component.getLoginController(),
                component.getClientConfig());
        player = new BackgroundPlaybackFragment();
        player.session = navHost;
        player.stateListener = navHost;
        getSupportFragmentManager().beginTransaction().replace(R.id.tv_player_container, player, BackgroundPlaybackFragment.TAG).commitNow();
        navHost.hideLoading();
        navHost.showMainMenu();
        WatchNextManager.refresh(this);
        component.getLoginController().registerListener(loginListener);
        if (pendingDeepLink != null) {
            applyDeepLink(pendingDeepLink);
            pendingDeepLink = null;
        }
    }

    @Override
    public void onDestroy() {
        if (started) {
            ((AppComponent.RestComponent) AppManager.dependencies).getLoginController().unregisterListener(loginListener);
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (intent.getData() != null) {
            if (started) {
                applyDeepLink(intent.getData());
            } else {
                pendingDeepLink = intent.getData();
            }
        }
    }

    public boolean applyDeepLink(Uri deepLink) {
        Logger2.getInstance().log(TAG, EventConstants.LogLevel.DEBUG, "Deep link {}", deepLink);
        return deeplinkHandler.handle(new FlowAction(deepLink));
    }

    public void setLoadingVisible(boolean visible) {
        if (loadingView != null) {
            loadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The screen in front sees a key first. BACK is acted on when pressed; its release is used up,
     * so one press goes back once.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        overlayKeys.onKey(event);
        if (!started) {
            return super.dispatchKeyEvent(event);
        }
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                BaseModuleFragment front = navHost.currentFragment;
                if (front == null || !front.handleKeyEvent(event)) {
                    navHost.goBack();
                }
            }
            return true;
        }
        BaseModuleFragment front = navHost.currentFragment;
        if (front != null && front.isAdded() && front.handleKeyEvent(event)) {
            return true;
        }
        boolean typing = getCurrentFocus() instanceof EditText;
        if (event.getAction() == KeyEvent.ACTION_DOWN && !typing && handleChannelKey(event.getKeyCode())) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Digits tune a channel number (inside the guide they move the guide); CHANNEL UP/DOWN change the
     * channel; GUIDE, the red key
     * (catch-up), the blue key (home), SEARCH and TV (back to live) open their screens.
     */
    public boolean handleChannelKey(int keyCode) {
        ChannelNumberPresenter input = channelInputFor(navHost.currentFragment);
        if (input == null) {
            return false;
        }
        if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            return input.onDigitEntered(keyCode - KeyEvent.KEYCODE_0);
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                return !input.channelNumber.isEmpty() && input.submitChannelNumber();
            case KeyEvent.KEYCODE_GUIDE:
                // in lite mode it closes the guide that is open (the main presenter's check)
                return (((AppComponent.RestComponent) AppManager.dependencies).getSettingsStore().isLiteUXMode()
                        ? channelInput : input).openProgramGuide();
            case KeyEvent.KEYCODE_PROG_RED:
                return input.openCatchUp();
            case KeyEvent.KEYCODE_PROG_BLUE:
                navHost.showMainMenu();
                return input.openHome();
            case KeyEvent.KEYCODE_SEARCH:
                return input.openSearch();
            case KeyEvent.KEYCODE_TV:
                return input.returnToLive();
            case KeyEvent.KEYCODE_CHANNEL_UP:
            case KeyEvent.KEYCODE_CHANNEL_DOWN:
                navHost.channelChange.changeChannel(keyCode == KeyEvent.KEYCODE_CHANNEL_UP
                        ? ChannelChangeDirection.DIRECTION_UP : ChannelChangeDirection.DIRECTION_DOWN);
                return true;
            default:
                return false;
        }
    }

    /**
     * Inside the guide, channel keys act on the guide; elsewhere on playback.
     */
    public ChannelNumberPresenter channelInputFor(BaseModuleFragment front) {
        if (front instanceof GuideFragment) {
            GuideFragment guide = (GuideFragment) front;
            if (guide.channelInput == null) {
                guide.channelInput = new EpgChannelNumberPresenter(guide, navHost, navHost);
            }
            return guide.channelInput;
        }
        return channelInput;
    }

    @Override
    public void logScreenView(String screenName) {
        Analytics.trackScreen(screenName);
    }

    /**
     * A refresh (language, subscription) redraws the screen in front.
     */
    @Override
    public void refreshUI(String selector) {
        BaseModuleFragment front = navHost.currentFragment;
        if (front != null && front.isAdded()) {
            getSupportFragmentManager().beginTransaction().detach(front).attach(front).commitAllowingStateLoss();
        }
    }

    @Override
    public ErrorAlert.ErrorDismissListener getOnErrorListener() {
        return errorType -> navHost.restoreFocus();
    }
}
