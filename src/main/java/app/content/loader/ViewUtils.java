package app.content.loader;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.ContextCompat;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.featureflags.FeatureFlags;
import com.symerex.client.connect.core.login.MobiAuthErrorAlertGenerator;
import com.symerex.client.connect.core.login.ProfileManager;
import com.symerex.client.connect.core.media.constants.MediaConstants;
import com.symerex.client.connect.core.profile.LocalProfileData;
import com.symerex.client.connect.core.ui.alert.ErrorType;
import com.symerex.client.rest.data.RecentsListItem;
import com.symerex.client.rest.data.Recording;
import com.symerex.client.vending.VendingManager;

import java.util.concurrent.TimeUnit;

import app.common.CollectionUtils;
import app.content.config.AppConfig;
import app.core.profile.LocalProfileStore;
import app.recents.ChannelRouter;
import app.recents.ComponentProvider;
import app.time.Clock;
import app.toast.alert.ErrorAlert;
import e.a.a.a.b.o0.Channel;

/**
 * Helpers the screens share: keyboard, colours, app exit, the switches of the client
 * configuration and profile they read, and small conversions of content data.
 */
public final class ViewUtils {

    public static final String TAG = "ViewUtils";

    /** Two clicks closer than this count as one double click. */
    private static final long DOUBLE_CLICK_MS = 500L;
    private static long lastClickMillis;

    private ViewUtils() {
    }

    // region views and app

    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    /** Closes all of the app's activities. */
    public static void exitApp() {
        Activity activity = AppManager.getCurrentActivity();
        if (activity != null) {
            activity.finishAffinity();
        }
    }

    public static void closeApp() {
        exitApp();
    }

    /** True when this click follows the previous one too closely (and is to be dropped). */
    public static synchronized boolean isDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        boolean doubleClick = now - lastClickMillis < DOUBLE_CLICK_MS;
        lastClickMillis = now;
        return doubleClick;
    }

    /** Shows the sign-in error the generator describes. */
    public static void showErrorAlert(MobiAuthErrorAlertGenerator generator, ErrorAlert.ErrorDismissListener listener) {
        ErrorAlert.Builder builder = new ErrorAlert.Builder(ErrorType.AUTHENTICATION_ERROR);
        builder.titleId = generator.getTitle();
        builder.messageId = generator.getMessage();
        builder.positiveButtonTextId = generator.getPositiveButton();
        builder.negativeButtonTextId = generator.getNegativeButton();
        builder.diagnosticCode = generator.getCode();
        builder.dismissListener = listener;
        builder.show();
    }

    public static String getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName != null ? info.versionName : "";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    // endregion

    // region settings

    public static boolean isSubscriptionEnabled() {
        return ComponentProvider.getClientConfig().getBoolean("enable_subscriptions");
    }

    /** Whether subscribed items are labelled as such. */
    public static boolean isSubscribed() {
        return ComponentProvider.getClientConfig().getBoolean("show_subscribed_label");
    }

    public static boolean isOutOfHome() {
        return !ProfileManager.getInstance().isUserInHome();
    }

    /** The reduced ("lite") experience of the active profile. */
    public static boolean isReducedMode() {
        return ProfileManager.getInstance().isLiteUXMode();
    }

    public static boolean isAutoLoginEnabled() {
        return ComponentProvider.getClientConfig().getBoolean("enable_auto_login");
    }

    public static boolean shouldLoadLocalRecordings() {
        return FeatureFlags.isDvrEnabled() && ComponentProvider.getClientConfig().getBoolean("load_local_recordings");
    }

    public static boolean shouldShowLoginLogo() {
        return ComponentProvider.getClientConfig().getBoolean("show_login_logo");
    }

    public static boolean shouldShowLocalChannels(AppConfig config) {
        return config.getBoolean("show_local_channels");
    }

    /** The device profile the tile service is asked with: "tv" or "mobile". */
    public static String getDeviceProfile() {
        return AppManager.isSupported() ? "tv" : "mobile";
    }

    /** The stream host used when the client configuration names none. */
    public static String getDefaultHost(MediaConstants.MEDIA_TYPE type) {
        String key = type == MediaConstants.MEDIA_TYPE.LIVE ? "default_live_host" : "default_vod_host";
        String host = ComponentProvider.getClientConfig().getString(key);
        return host != null ? host : "";
    }

    /** The channel the active profile watched last, "" when none. */
    public static String getPreviousChannelId() {
        String profileId = ProfileManager.getInstance().getActiveProfileId();
        if (CollectionUtils.isEmpty(profileId)) {
            return "";
        }
        LocalProfileData data = new LocalProfileStore(PreferenceStore.getInstance()).getProfileData(profileId);
        return data != null ? data.previous_channel_id : "";
    }

    /** Whether the user may watch the channel: it sells nothing, or one of its offers is bought. */
    public static boolean hasRights(Channel channel) {
        if (channel == null) {
            return false;
        }
        if (CollectionUtils.isEmpty(channel.skuItems)) {
            return true;
        }
        return VendingManager.getInstance().isPurchased(channel.skuItems);
    }

    // endregion

    // region content

    /** The recents entry of the item watched up to the position (seconds). */
    public static RecentsListItem createRecentsItem(ContentData content, long position) {
        RecentsListItem item = new RecentsListItem();
        item.ref_type = content.refType != null ? content.refType : "";
        item.ref_id = content.refId != null ? content.refId : "";
        item.creation_time = Clock.now();
        item.current_stream_position = String.valueOf(position);
        item.category = CollectionUtils.normalizeCategory(content.getCategories());
        if (content.program != null) {
            item.duration = String.valueOf(content.program.duration);
        } else if (content.vod != null) {
            item.duration = String.valueOf(content.vod.duration);
        } else if (content.recording != null) {
            item.duration = String.valueOf(getDuration(content.recording));
        }
        return item;
    }

    public static boolean matchesType(String type, String contentType) {
        return type != null && type.equalsIgnoreCase(contentType);
    }

    /** Length of the recording in seconds. */
    public static Long getDuration(Recording recording) {
        long start = recording.recording_start_time > 0 ? recording.recording_start_time : recording.start_time;
        long end = recording.recording_end_time > 0 ? recording.recording_end_time : recording.end_time;
        return Math.max(0L, end - start);
    }

    /** What follows a card's title: " (Recording)" for recordings, else nothing. */
    public static String getTitleSuffix(ContentData content) {
        return content.type == ContentData.Type.INDIVIDUAL_RECORDING && content.recording != null
                && "recording".equalsIgnoreCase(content.recording.recording_status) ? " \u25CF" : "";
    }

    /** The episode line after a series title: ": S1 E2", or "" for anything else. */
    public static String getSubtitle(ContentData content) {
        String season = ChannelRouter.getSeasonNumber(content);
        String episode = ChannelRouter.getEpisodeNumber(content);
        if (CollectionUtils.isEmpty(season) && CollectionUtils.isEmpty(episode)) {
            return "";
        }
        StringBuilder sb = new StringBuilder(": ");
        if (CollectionUtils.isNotEmpty(season)) {
            sb.append('S').append(season);
        }
        if (CollectionUtils.isNotEmpty(episode)) {
            if (CollectionUtils.isNotEmpty(season)) {
                sb.append(' ');
            }
            sb.append('E').append(episode);
        }
        return sb.toString();
    }

    public static long toMillis(long seconds) {
        return TimeUnit.SECONDS.toMillis(seconds);
    }

    /**
     * Whether the offset (ms) lies within the first minute after the start position (seconds),
     * too close to the start to resume from.
     */
    public static boolean isWithinBounds(long startPosition, long offsetMillis) {
        return offsetMillis <= 0 || Math.abs(offsetMillis - toMillis(startPosition)) < 60_000L;
    }

    /** A live offset, "hh:mm:ss" or seconds, in milliseconds; 0 when empty or unreadable. */
    public static long parseOffset(String offset) {
        if (CollectionUtils.isEmpty(offset)) {
            return 0L;
        }
        try {
            if (offset.contains(":")) {
                long seconds = 0L;
                for (String part : offset.split(":")) {
                    seconds = seconds * 60L + Long.parseLong(part.trim());
                }
                return toMillis(seconds);
            }
            return toMillis(Long.parseLong(offset.trim()));
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    // endregion
}
