package app.content.loader;

import android.app.Activity;
import android.os.Build;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.login.ProfileManager;
import com.symerex.client.rest.GuideAPI;
import com.symerex.client.rest.data.SearchDetailsResponse;

import java.lang.reflect.Method;
import java.util.Map;

import app.playback.model.SessionModel;
import app.recents.ComponentProvider;
import rx.Observable;
import rx.Scheduler;

/**
 * Helpers of the search and browse screens: paged search requests, the base request parameters,
 * the switches of the client configuration they read, and a few view and process helpers.
 */
public final class SearchUtils {

    public static final String NAME = "SearchUtils";

    private SearchUtils() {
    }

    /**
     * Requests the page the params name and keeps requesting the following pages until all hits
     * are collected (see {@link SearchPageLoader}).
     */
    public static Observable<SearchDetailsResponse> searchNextPage(GuideAPI api, Map<String, String> params,
                                                                   SearchDetailsResponse collected, Scheduler scheduler,
                                                                   boolean append, String query) {
        return api.searchDetails(params)
                .subscribeOn(scheduler)
                .flatMap(new SearchPageLoader(collected, params, api, scheduler, append, query));
    }

    /** The parameters every content request carries: platform and app version. */
    public static String baseParams() {
        return "platform=android&os_version=" + Build.VERSION.RELEASE
                + "&device=" + (AppManager.isSupported() ? "tv" : "mobile");
    }

    /** The player's position now, in milliseconds (0 without a playback state). */
    public static int currentPositionMs(SessionModel model, MediaControllerCompat controller) {
        PlaybackStateCompat state = controller != null ? controller.getPlaybackState() : null;
        return state != null ? (int) state.getPosition() : 0;
    }

    /** An Android system property ("" when unset or unreadable). */
    public static String systemProperty(String name) {
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getMethod("get", String.class);
            Object value = get.invoke(null, name);
            return value != null ? value.toString() : "";
        } catch (ReflectiveOperationException | RuntimeException e) {
            return "";
        }
    }

    /** Ends the app: closes its activities and its process. */
    public static void exitProcess() {
        Activity activity = AppManager.getCurrentActivity();
        if (activity != null) {
            activity.finishAffinity();
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public static void setViewAlpha(View view, float alpha) {
        if (view != null) {
            view.setAlpha(alpha);
        }
    }

    public static boolean isTimezoneEnabled() {
        return ComponentProvider.getClientConfig().getBoolean("enable_search_timezone");
    }

    /** Parental control is off for the active profile. */
    public static boolean isParentalDisabled() {
        return !ProfileManager.getInstance().isParentalControlsEnabled();
    }

    public static boolean isRecommendationQueryEnabled() {
        return ComponentProvider.getClientConfig().getBoolean("enable_recommendation_query");
    }

    /** Whether the TV main screen shows the operator's branding image. */
    public static boolean hasBranding() {
        return ComponentProvider.getClientConfig().getBoolean("show_main_branding");
    }
}
