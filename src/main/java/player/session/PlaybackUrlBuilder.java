/*
 * Builds stream URLs for playback setups by filling the {NAME} placeholders of a URL template with
 * values from a map. buildManifestUrl first makes sure a template exists for the setup's url
 * field. It checks SharedPreferences, then the client config, then the playback info service, then
 * built-in defaults, and then calls buildPlaybackUrl. buildPlaybackUrl loads the shared
 * templateValues map with hosts, media ids, DAI, recording and ad-targeting values and fills the
 * template. For a media-class template it also appends session fields as query parameters and may
 * sign the result with an HMAC-SHA1 token. A url field that is not a media class name counts as a
 * plain host and uses the media id itself as its template; the session fields (userId, sessionId,
 * operator, packageName and the rest) are read while building, so they must hold their values
 * before a call.
 */
package player.session;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.log.event.EventConstants;
import com.symerex.client.connect.core.media.constants.MediaConstants;
import com.symerex.client.connect.core.media.constants.MediaConstants;
import com.symerex.client.connect.core.media.constants.MediaPlaybackParams;
import com.symerex.client.connect.core.media.constants.MediaSessionType;
import com.symerex.client.connect.core.util.clientconfig.ClientConfig;
import com.symerex.client.mediaengine.MediaException;
import com.symerex.client.mediaengine.PlayerType;
import com.symerex.client.rest.CoreAPI;
import com.symerex.client.util.NetworkUtil;
import com.symerex.client.util.ServerClock;

import app.recents.network.NetworkAddressHolder;
import app.content.loader.DeviceInfo3;
import app.content.loader.DeviceInfoSource;
import app.content.loader.ViewUtils;
import app.recents.ComponentProvider;
import app.epg.EpgRepositoryImpl;
import app.logging.Logger2;
import app.di.AppComponent;
import app.util.StringUtil;
import app.text.LogMessages;
import app.playback.setup.PlaybackSetup;
import player.session.setup.RecordingSetup;
import player.session.task.ads.dai.DaiRequest;

import rx.Completable;
import rx.Single;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;

public class PlaybackUrlBuilder {
    public static final String TAG = "t";
    public static final Logger LOGGER = org.slf4j.LoggerFactory.getLogger(PlaybackUrlBuilder.class.getName());
    /**
     * A media string equal to this key, ignoring case, is not a plain host for isPlainHost; the
     * check is skipped while the key is empty.
     */
    public static String atsKey = "";

    public final EpgRepositoryImpl epgRepository;
    public final DeviceInfoSource deviceInfo;
    public final SharedPreferences preferences;
    public CoreAPI coreApi;

    public String userId;
    public String sessionId;
    public int packageCount;
    public String inHome;
    public String antId;
    public String packageName;
    public String screenSize;
    public String operator;
    public String deviceId;

    public String sessionToken;

    /**
     * buildPlaybackUrl writes into this map on every call and never clears it, so a key set for
     * one setup, such as STARTTIME or DAI, stays for later calls until it is overwritten.
     */
    public HashMap<String, String> templateValues = new HashMap<>();
    public Set<String> pendingHosts = new HashSet<>(0);

    public PlaybackUrlBuilder(SharedPreferences preferences,
            DeviceInfoSource deviceInfo,
            EpgRepositoryImpl epgRepository) {
        this.preferences = preferences;
        this.deviceInfo = deviceInfo;
        this.epgRepository = epgRepository;
    }

    /**
     * True only for a non-empty string that equals neither atsKey nor the name of any MEDIA_CLASS
     * constant, ignoring case. Such a url field is taken as the stream address itself rather than
     * a media class key: getUrlTemplate falls back to the template {MID}, and buildPlaybackUrl
     * adds ad-targeting values but no session query.
     */
    public static boolean isPlainHost(String media) {
        if (StringUtil.isEmpty(media)) {
            return false;
        }

        if (StringUtil.isNotEmpty(atsKey) && atsKey.equalsIgnoreCase(media)) {
            return false;
        }

        for (MediaConstants.MEDIA_CLASS mediaClass : MediaConstants.MEDIA_CLASS.values()) {
            if (mediaClass.toString().equalsIgnoreCase(media)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Reads the client config string playback_hosts as a JSON object and returns its entry for
     * key; a parse failure or missing key is logged and gives an empty host, which the next step
     * replaces with a default.
     */
    public static String getPlaybackHost(ClientConfig config, String key) {
        String hosts = config.getString("playback_hosts");
        String host;
        try {
            JSONObject object = new JSONObject(hosts);
            host = object.getString(key);
        } catch (JSONException e) {
            host = "";
            Logger2.getInstance().log(TAG, EventConstants.LogLevel.WARN, "read empty host name for {} in client_config", key);
        }

        // LIVEHOST falls back to the LIVE default host, VODHOST and RECORDINGHOST both fall back
        // to the VOD default, and any other key stays empty.
        if (StringUtil.isEmpty(host)) {
            if ("LIVEHOST".equalsIgnoreCase(key)) {
                host = ViewUtils.getDefaultHost(MediaConstants.MEDIA_TYPE.LIVE);
            } else if ("VODHOST".equalsIgnoreCase(key) || "RECORDINGHOST".equalsIgnoreCase(key)) {
                host = ViewUtils.getDefaultHost(MediaConstants.MEDIA_TYPE.VOD);
            }
        }

        return host;
    }

    /**
     * Replaces each {NAME} with the value stored under NAME; the reluctant group stops at the
     * first closing brace, so {A}{B} yields the two names A and B. Example: with VODHOST=h1 and
     * MID=42, {VODHOST}/vod/{MID} becomes h1/vod/42.
     */
    public static String fillTemplate(String template, final HashMap<String, String> values) {
        Pattern p = Pattern.compile("\\{(.+?)\\}");
        Matcher m = p.matcher(template);

        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            // A name with no entry, or with an entry holding null, keeps its placeholder: nothing
            // is appended here, and the next appendReplacement or appendTail copies it through, so
            // {X} stays {X}.
            String replacement = values.get(m.group(1));
            if (replacement != null) {
                // The empty replacement copies the text before the placeholder and drops the
                // placeholder; the value is then appended directly so that dollar signs and
                // backslashes in it stay literal instead of being read as group references.
                m.appendReplacement(sb, "");
                sb.append(replacement);
            }
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /**
     * Returns the host part of url, or null when url is null or not a well-formed URL.
     */
    public final String extractHost(String url) {
        String host = null;
        try {
            if (url != null) {
                URL urlObj = new URL(url);
                host = urlObj.getHost();
            }
        } catch (MalformedURLException e) {
        }
        return host;
    }

    /**
     * Fills the template for the setup's url field, or for its DAI url, and returns the stream
     * URL; it returns an empty string when getUrlTemplate has no template, and buildManifestUrl
     * turns that into a MediaException.
     */
    public String buildPlaybackUrl(Context context, PlaybackSetup mediaData, MediaSessionType sessionType, String playbackToken,
            PlayerType playerType) {
        ClientConfig clientConfig = ComponentProvider.getClientConfig();
        HashMap<String, String> values = this.templateValues;
        // Host values are read from the client config again on each call, so a config change
        // applies to the next URL built.
        values.put("LIVEHOST", getPlaybackHost(clientConfig, "LIVEHOST"));
        values.put("VODHOST", getPlaybackHost(clientConfig, "VODHOST"));
        values.put("RECORDINGHOST", getPlaybackHost(clientConfig, "RECORDINGHOST"));

        // MID is written up to four times and the last write wins: first the media id, then the
        // DAI media id when DAI is on, then the recording media id for a RecordingSetup, and
        // finally the raw media id again in the plain-host branch.
        values.put("MID", mediaData.getMediaId());
        values.put("SKUID", mediaData.getSkuId());
        values.put("SWITCHGROUP", mediaData.getSwitchGroup());
        values.put("DRM", mediaData.getDrm());
        values.put("OPERATOR", operator);

        // The ad zone of the current network is preferred; when it is empty, the setup's own
        // cached ad zone is used.
        if (mediaData instanceof DaiRequest) {
            NetworkAddressHolder.Info network = NetworkAddressHolder.current;
            network.getAdZone();
            String adZone = network.getAdZone();
            if (StringUtil.isNotEmpty(adZone)) {
                network.getAdZone();
            } else {
                // Fallback to cached adZone
                adZone = mediaData.getAdZone();
            }
            values.put("AD_ZONE", adZone);

            // The DAI media id and DAI=true are put only when isDaiEnabled holds.
            if (isDaiEnabled((DaiRequest) mediaData)) {
                values.put("MID", mediaData.getDaiMediaId());
                values.put("DAI", Boolean.TRUE.toString());
            }
        }

        // Recording templates take the start time, end time, recording id, user id and shard id
        // from the setup.
        if (mediaData instanceof RecordingSetup) {
            RecordingSetup recordingData = (RecordingSetup) mediaData;
            values.put("MID", recordingData.getRecordingMediaId());
            values.put("STARTTIME", String.valueOf(recordingData.getStartTime()));
            values.put("ENDTIME", String.valueOf(recordingData.getEndTime()));
            values.put("RECID", recordingData.getMediaId());
            values.put("UID", recordingData.getUserId());
            values.put("SHARDID", recordingData.getShardId());
        }

        // This branch runs only for a plain-host url field with a non-empty media id. The media id
        // is parsed as a URI to read its lowercase channelname and partnername query values, each
        // of which is NA when absent.
        if (isPlainHost(mediaData.getUrl()) && StringUtil.isNotEmpty(mediaData.getMediaId())) {
            Uri parsedMedia = Uri.parse(mediaData.getMediaId());
            String channelName = "NA";
            String partnerName = "NA";

            channelName = (parsedMedia.getQueryParameter("CHANNELNAME".toLowerCase()) != null ?
                    parsedMedia.getQueryParameter("CHANNELNAME".toLowerCase()) : "NA");
            partnerName = (parsedMedia.getQueryParameter("PARTNERNAME".toLowerCase()) != null ?
                    parsedMedia.getQueryParameter("PARTNERNAME".toLowerCase()) : "NA");

            // packageName must be non-null here; with operator op and packageName a.b the value is
            // opa_b.
            String appVersion = operator + packageName.replace(".", "_");
            String adUnitId;
            if (!NetworkAddressHolder.isProduction) {
                adUnitId = "test_ad_unit";
            } else {
                adUnitId = "video";
            }
            // BASEURL is the media id up to its first question mark; a mark at index 0, or no mark
            // at all, keeps the whole id. Example: x/y?channelname=c gives BASEURL x/y and
            // CHANNELNAME c.
            String baseUrl = (mediaData.getMediaId().indexOf("?") > 0 ?
                    mediaData.getMediaId().substring(0, mediaData.getMediaId().indexOf("?")) :
                    mediaData.getMediaId());

            values.put("MID", mediaData.getMediaId());
            values.put("BASEURL", baseUrl);
            values.put("ADUNITTYPE", adUnitId);
            values.put("APP_VERSION", appVersion);
            // deviceInfo must be a DeviceInfo3, or this cast throws ClassCastException.
            values.put("DEVID", ((DeviceInfo3) deviceInfo).getAdvertisingId());
            values.put("DEVLAT", String.valueOf(((DeviceInfo3) deviceInfo).getAdLimitEnabled()));
            values.put("DEVTYPE", "adid");
            values.put("SCREENSIZE", screenSize);
            values.put("MVPD", operator);
            values.put("CHANNELNAME", channelName);
            values.put("PARTNERNAME", partnerName);
        }

        String url = mediaData.getUrl();
        String acquiredVodUrl;
        // With DAI on, the DAI url replaces the url field both for the template lookup and for the
        // plain-host test below.
        if (mediaData instanceof DaiRequest && isDaiEnabled((DaiRequest) mediaData)) {
            acquiredVodUrl = mediaData.getDaiUrl();
            url = acquiredVodUrl;
        }
        String template = getUrlTemplate(url);
        if (template == null) {
            LOGGER.error( "url template not available is not available for this media class");
            return "";
        }
        String result = fillTemplate(template, templateValues);
        // Only a media-class template gets the session query: UID, session id, network type,
        // package count, in-home, ant id and session type, each encoded by Uri.Builder and
        // appended in that order.
        if (!isPlainHost(url)) {
            NetworkUtil.NetworkInfo info = NetworkUtil.getNetworkInfo(context);
            result = Uri.parse(result).buildUpon().appendQueryParameter(MediaPlaybackParams.UID.getKey(), userId)
                    .appendQueryParameter(MediaPlaybackParams.SESSION_ID.getKey(), sessionId)
                    .appendQueryParameter(MediaPlaybackParams.NETWORK_TYPE.getKey(), info.type.toString())
                    .appendQueryParameter(MediaPlaybackParams.PACKAGE_COUNT.getKey(), Integer.toString(packageCount))
                    .appendQueryParameter(MediaPlaybackParams.IN_HOME.getKey(), inHome)
                    .appendQueryParameter(MediaPlaybackParams.ANT_ID.getKey(), antId)
                    .appendQueryParameter(MediaPlaybackParams.SST.getKey(), sessionType.toString())
                    .build().toString();

            // Get the token parameters and set ATS configs
            boolean ats = playerType == PlayerType.HLS_EXO && StringUtil.isNotEmpty(playbackToken)
                    && "native".equals(mediaData.getDrm());

            // Signing applies only to an HLS_EXO player with a non-empty playback token and native
            // DRM.
            if (ats) {
                // Token expires in 15 mins
                long tokenExpirationTime = ServerClock.getInstance().currentTimeMillis() / 1000 + 60 * 15;

                int beginIndex = result.indexOf("http://");
                if (beginIndex >= 0) {
                    beginIndex += "http://".length();
                    for (int i = beginIndex; result.charAt(beginIndex) == '/' && beginIndex < result.length();
                            i = i + 1, beginIndex = i);
                } else {
                    beginIndex = 0;
                }

                String mT = result.substring(beginIndex);
                String domainName = result.substring(0, beginIndex);
                final String param = mT.contains("?") ? "&" : "?";
                // mT gets the expiry as E in epoch seconds, then A=1, K=0, P=1 and an empty S,
                // joined with & when a query already exists and with ? otherwise. Example: for
                // server time 1000000 s this gives h1/live/42?u=1&E=1000900&A=1&K=0&P=1&S=.
                mT = String.format(Locale.US, "%s%sE=%d&A=%d&K=%d&P=%s&S=",
                        mT, param, tokenExpirationTime, 1, 0, "1");

                String finalToken = "";
                String atsUrl;
                try {
                    final String cipherAlgorithm = "HmacSHA1";
                    // The HMAC-SHA1 of the UTF-8 bytes of mT, keyed with the UTF-8 bytes of
                    // playbackToken, is hex-encoded and passed with domainName and mT to
                    // LogMessages.buildSignedUrl.
                    Mac mac = Mac.getInstance(cipherAlgorithm);
                    SecretKeySpec keySpec = new SecretKeySpec(playbackToken.getBytes(StandardCharsets.UTF_8), cipherAlgorithm);
                    mac.init(keySpec);
                    byte[] hash = mac.doFinal(mT.getBytes(StandardCharsets.UTF_8));
                    finalToken = StringUtil.toHex(hash);
                    atsUrl = LogMessages.buildSignedUrl(domainName, mT, finalToken);
                } catch (NoSuchAlgorithmException e) {
                    LOGGER.error( "cannot find algorithm : {} : {}", "HmacSHA1", e);
                    // Without the algorithm the unsigned url is used
                    atsUrl = result;
                } catch (InvalidKeyException e) {
                    // On a key error the signed URL is still built, with finalToken left empty.
                    LOGGER.error( "cannot generate key for algorithm : {} : {}", "HmacSHA1", e);
                    atsUrl = LogMessages.buildSignedUrl(domainName, mT, finalToken);
                }

                LOGGER.info("ATS URL : " + result + " -> " + atsUrl);
                // The signed URL replaces the result; on the missing-algorithm path the unsigned
                // URL is kept instead.
                result = atsUrl;
            }
        }

        return result;
    }

    /**
     * The stream URL of a setup, as buildPlaybackUrl makes it. A media class without a stored URL
     * template gets it first from the client config ("playback_url_templates", a JSON object by
     * media class), else from the playback info service (a blocking call).
     */
    public String buildManifestUrl(Context context, PlaybackSetup mediaData, MediaSessionType sessionType, String playbackToken,
            PlayerType playerType) throws MediaException {
        String mediaClass = mediaData.getUrl();
        // A plain-host url field always has a template here, because getUrlTemplate falls back to
        // {MID}, so every lookup stage below is skipped for it.
        if (getUrlTemplate(mediaClass) == null) {
            try {
                String templates = ComponentProvider.getClientConfig().getString("playback_url_templates");
                String template = StringUtil.isNotEmpty(templates) ? new JSONObject(templates).optString(mediaClass, "") : "";
                if (StringUtil.isNotEmpty(template)) {
                    // The template is stored under URL_TEMPLATE_ plus the media class, the key
                    // getUrlTemplate reads; apply updates the in-memory preferences at once, so
                    // the check below already sees it.
                    preferences.edit().putString("URL_TEMPLATE_" + mediaClass, template).apply();
                }
            } catch (JSONException e) {
                Logger2.getInstance().log(TAG, EventConstants.LogLevel.WARN, "bad playback_url_templates in client_config");
            }
        }
        if (getUrlTemplate(mediaClass) == null) {
            // requestPlaybackInfo returns an error when coreApi is null, so coreApi is fetched
            // from the app dependencies first.
            if (coreApi == null) {
                coreApi = AppManager.dependencies.getRestConnector().getCoreServices();
            }
            Throwable error;
            try {
                // Blocks the calling thread for up to 30 seconds. get returns null on completion
                // or else the error, and a runtime failure such as the timeout is caught and
                // handled the same way. Either way the failure is only logged, and the defaults
                // below still apply.
                error = requestPlaybackInfo(mediaClass).get(30, java.util.concurrent.TimeUnit.SECONDS);
            } catch (RuntimeException e) {
                error = e;
            }
            if (error != null) {
                Logger2.getInstance().log(TAG, EventConstants.LogLevel.WARN, "playback info for {} failed: {}", mediaClass, error);
            }
        }
        // Built-in templates exist only for LIVE, VOD and RECORDING; any other media class still
        // without a template reaches buildPlaybackUrl without one and yields the empty string.
        if (getUrlTemplate(mediaClass) == null && DEFAULT_URL_TEMPLATES.containsKey(mediaClass)) {
            Logger2.getInstance().log(TAG, EventConstants.LogLevel.WARN, "no url template for {}, using the default", mediaClass);
            preferences.edit().putString("URL_TEMPLATE_" + mediaClass, DEFAULT_URL_TEMPLATES.get(mediaClass)).apply();
        }
        String url = buildPlaybackUrl(context, mediaData, sessionType, playbackToken, playerType);
        if (StringUtil.isEmpty(url)) {
            // An empty URL, for example from a missing template, becomes a MediaException with
            // code 0.
            throw new MediaException("No stream URL for " + mediaData, 0);
        }
        return url;
    }

    /** Stream URL templates of the media classes, for an operator that gives none. */
    public static final HashMap<String, String> DEFAULT_URL_TEMPLATES = new HashMap<>();

    static {
        // These placeholders are filled from templateValues; STARTTIME and ENDTIME are put only
        // for a RecordingSetup.
        DEFAULT_URL_TEMPLATES.put("LIVE", "http://{LIVEHOST}/live/{MID}/index.m3u8");
        DEFAULT_URL_TEMPLATES.put("VOD", "http://{VODHOST}/vod/{MID}/index.m3u8");
        DEFAULT_URL_TEMPLATES.put("RECORDING", "http://{RECORDINGHOST}/recordings/{MID}/index.m3u8?start={STARTTIME}&end={ENDTIME}");
    }

    /**
     * Returns an error Completable, without calling anything, when coreApi is null or mediaId is
     * empty. Otherwise it sends mediaId with the device locale tag, Android release and device
     * model. Single.defer makes the call only on subscription, once per subscriber, and
     * doOnSuccess hands the result to PlaybackInfoErrorAction before it is reduced to completion.
     */
    public final Completable requestPlaybackInfo(String mediaId) {
        if (coreApi == null || StringUtil.isEmpty(mediaId)) {
            return Completable.error(new IllegalArgumentException("No Core API provided or invalid media type"));
        }

        String lang = ((DeviceInfo3) this.deviceInfo).getLocaleTag();
        String release = Build.VERSION.RELEASE;
        String model = Build.MODEL;
        return Single.defer(new PlaybackInfoCall(this, mediaId, lang, model, release))
                .doOnSuccess(new PlaybackInfoErrorAction(this, mediaId))
                .toCompletable();
    }

    /**
     * Returns the stored template for mediaId, or {MID} for a plain host with none stored, or
     * otherwise null. An empty stored value counts as none, and callers test for null rather than
     * for empty.
     */
    public String getUrlTemplate(String mediaId) {
        String className = preferences.getString("URL_TEMPLATE_" + mediaId, "");
        if (StringUtil.isEmpty(className) && isPlainHost(mediaId)) {
            className = "{MID}";
        }
        return StringUtil.isNotEmpty(className) ? className : null;
    }

    /**
     * DAI applies only when the setup asks for it, the current network has a non-empty ad zone and
     * the support_dai_channels feature flag is on; the flag is read through
     * AppManager.application, which must be an AppComponent.PlatformConfig.
     */
    public final boolean isDaiEnabled(DaiRequest daiRequest) {
        if (!daiRequest.isDaiRequested()) {
            return false;
        }

        NetworkAddressHolder.Info network = NetworkAddressHolder.current;
        // Without an ad zone for the current network there is nothing to insert ads for.
        if (StringUtil.isEmpty(network.getAdZone())) {
            return false;
        } else {
            return ((AppComponent.PlatformConfig) AppManager.application).getFeatureFlags().isEnabled("support_dai_channels");
        }
    }

}
