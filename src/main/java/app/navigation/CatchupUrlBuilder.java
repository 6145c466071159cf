package app.navigation;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ncc.tv.platform.R;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.media.constants.MediaConstants;

import app.content.loader.dictionary.Dictionary;
import app.logging.Logger2;
import com.symerex.client.connect.core.log.event.EventConstants;
import player.session.ContentSessionMapper;

/**
 * Builds the app's own deep links ("<scheme>://app/live?...", "<scheme>://eula") and the
 * playback request URIs, and opens them and web pages.
 */
public final class CatchupUrlBuilder {

    public static final String TAG = "CatchupUrlBuilder";
    public static final String APP_HOST = "app";

    /** The app context the links are built with. */
    public static Context context = AppManager.appContext;
    /** The strings the link paths are read from. */
    public static Dictionary strings = Dictionary.getInstance();

    private CatchupUrlBuilder() {
    }

    private static Context context() {
        return context != null ? context : AppManager.appContext;
    }

    /** "<scheme>://": links whose host names the screen ("eula", "upgrade"). */
    public static String getBaseUrl() {
        return context().getString(R.string.scheme) + "://";
    }

    /** "<scheme>://app": links whose path names the screen ("/live", "/epgfilter"). */
    public static String getBasePath() {
        return getBaseUrl() + APP_HOST;
    }

    /** The first screen. */
    public static String buildDefault() {
        return getBasePath() + context().getString(R.string.path_home);
    }

    /** The profile selection before playback. */
    public static String buildProfileSelection() {
        return buildDefault() + "?profileSelection=true";
    }

    /** The player for the content; autoPlay starts it at once. */
    public static String buildPlayback(ContentData content, String startOver, boolean autoPlay) {
        Uri.Builder builder = Uri.parse(getBasePath() + context().getString(R.string.path_live)).buildUpon();
        if (content != null) {
            builder.appendQueryParameter("refType", content.refType != null ? content.refType : "")
                    .appendQueryParameter("refId", content.refId != null ? content.refId : content.id);
        }
        if (startOver != null) {
            builder.appendQueryParameter("startOver", startOver);
        }
        builder.appendQueryParameter("autoPlay", String.valueOf(autoPlay));
        return builder.build().toString();
    }

    /** The playback request of a medium at a position (seconds, -1 for live). */
    public static Uri buildUri(MediaConstants.MEDIA_TYPE mediaType, String id, long position) {
        return new Uri.Builder().scheme(ContentSessionMapper.SCHEME).authority(ContentSessionMapper.AUTHORITY)
                .appendQueryParameter("mediaType", mediaType.name())
                .appendQueryParameter("id", id)
                .appendQueryParameter("seekPosition", String.valueOf(position == -1L ? -1L : Math.max(0L, position)))
                .appendQueryParameter("isCatchup", "false")
                .build();
    }

    /** The playback request of a programme played back from an offset (seconds). */
    public static String buildCatchupUrl(String channelId, String programId, long offset, boolean catchup) {
        Uri.Builder builder = new Uri.Builder().scheme(ContentSessionMapper.SCHEME).authority(ContentSessionMapper.AUTHORITY)
                .appendQueryParameter("mediaType", MediaConstants.MEDIA_TYPE.LIVE.name())
                .appendQueryParameter("id", programId)
                .appendQueryParameter("seekPosition", String.valueOf(Math.max(0L, offset)))
                .appendQueryParameter("isCatchup", String.valueOf(catchup));
        if (channelId != null) {
            builder.appendQueryParameter("channelId", channelId);
        }
        return builder.build().toString();
    }

    /** Opens the player for a programme that is over (or the content as it is). */
    public static void openCatchup(Activity activity, ContentData content, String startOver, Intent intent, int[] flags) {
        ActivityNavigator.start(activity, buildPlayback(content, startOver, true), flags, 0, intent);
    }

    /** Opens the web page (in the browser); title names it for the log. */
    public static void openWebPage(Activity activity, String url, String title, Intent intent, boolean newTask) {
        if (activity == null || url == null || url.isEmpty()) {
            return;
        }
        Intent view = intent != null ? intent : new Intent(Intent.ACTION_VIEW);
        view.setAction(Intent.ACTION_VIEW);
        view.setData(Uri.parse(url));
        if (newTask) {
            view.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            activity.startActivity(view);
        } catch (ActivityNotFoundException e) {
            Logger2.getInstance().log(TAG, EventConstants.LogLevel.ERROR, "Cannot open {} ({})", title, url);
        }
    }

    public static void open(Activity activity, String url, String title, Intent intent, boolean newTask) {
        openWebPage(activity, url, title, intent, newTask);
    }
}
