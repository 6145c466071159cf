/*
 * Maps metadata token names to functions that turn a ContentData, ProgramData or PlaybackSession
 * into display text, with one unmodifiable map per source type. translateContentToken,
 * translateProgramToken and translateDetailToken look a token up in the matching map and call its
 * function, and formatSeasonEpisode builds on translateContentToken for the season and episode
 * numbers. needsLanguageTranslation separately decides, from a feature flag and the client config,
 * whether content in another language needs translating. Most functions are singleton token
 * classes; time_since, episode_num and season_num are defined inline here.
 */
package com.symerex.client.connect.core.util.metadata;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.featureflags.FeatureFlags;
import com.symerex.client.rest.data.ProgramData;
import com.symerex.client.util.ServerClock;
import com.ncc.tv.platform.R;

import app.recents.ChannelRouter;
import app.recents.ComponentProvider;
import app.client.core.ui.common.playback.PlaybackSession;
import app.content.loader.dictionary.Dictionary;
import app.client.core.main.common.util.tokens.AirDateToken;
import app.client.core.main.common.util.tokens.ArtistNameToken;
import app.client.core.main.common.util.tokens.CastCrewToken;
import app.client.core.main.common.util.tokens.ChannelNameToken;
import app.client.core.main.common.util.tokens.ChannelNumberToken;
import app.client.core.main.common.util.tokens.DescriptionToken;
import app.client.core.main.common.util.tokens.DetailDescriptionToken;
import app.client.core.main.common.util.tokens.DetailThumbnailFormatToken;
import app.client.core.main.common.util.tokens.DetailThumbnailIdToken;
import app.client.core.main.common.util.tokens.DetailTitleToken;
import app.client.core.main.common.util.tokens.DurationToken;
import app.client.core.main.common.util.tokens.GenreToken;
import app.client.core.main.common.util.tokens.LanguageCodeToken;
import app.client.core.main.common.util.tokens.LanguageToken;
import app.client.core.main.common.util.tokens.MediaAspectRatioToken;
import app.client.core.main.common.util.tokens.NetworkToken;
import app.client.core.main.common.util.tokens.OriginalAirDateMmDdToken;
import app.client.core.main.common.util.tokens.OriginalAirDateMmDdYyToken;
import app.client.core.main.common.util.tokens.OriginalAirYearToken;
import app.client.core.main.common.util.tokens.ParentalGuidanceRatingToken;
import app.client.core.main.common.util.tokens.ProgramDescriptionToken;
import app.client.core.main.common.util.tokens.ProgramSeriesNameToken;
import app.client.core.main.common.util.tokens.ProgramThumbnailFormatToken;
import app.client.core.main.common.util.tokens.ProgramThumbnailIdToken;
import app.client.core.main.common.util.tokens.ProgramTitleToken;
import app.client.core.main.common.util.tokens.ProviderToken;
import app.client.core.main.common.util.tokens.RecordingExpirationTimeToken;
import app.client.core.main.common.util.tokens.RecordingScheduledDateStartEndTimeToken;
import app.client.core.main.common.util.tokens.RecordingScheduledDateTimeToken;
import app.client.core.main.common.util.tokens.ScheduledDateToken;
import app.client.core.main.common.util.tokens.SeasonAndEpisodeAccessibilityToken;
import app.client.core.main.common.util.tokens.SeasonAndEpisodeToken;
import app.client.core.main.common.util.tokens.SeriesNameToken;
import app.client.core.main.common.util.tokens.StartTimeToken;
import app.client.core.main.common.util.tokens.SubscribeStatusToken;
import app.client.core.main.common.util.tokens.TimeToken;
import app.client.core.main.common.util.tokens.TitleToken;
import app.client.core.main.common.util.tokens.UpcomingStartEndTimeToken;
import app.client.core.main.common.util.tokens.UpcomingTimeToken;
import app.client.core.main.common.util.tokens.WatchToken;
import app.client.core.main.common.util.tokens.YearToken;
import app.common.CollectionUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Helper for map content metadata tokens to formatted values.
 *
 */
public class TokenTranslationMaps {

    /**
     * True only when multi-language is enabled, the content has a language, it is not an episode,
     * and the configured default language is set and differs from it. For example, language "fr"
     * with default "en" gives true, while an empty default gives false.
     */
    public static boolean needsLanguageTranslation(ContentData content) {
        final String contentLanguage = content.language;
        boolean needsTranslation = FeatureFlags.isMultiLanguageEnabled()
                && !CollectionUtils.isEmpty(contentLanguage) && !content.contentType.equals(ContentData.ContentType.EPISODE);
        if (needsTranslation) {
            // The config lookup runs only after the flag, language and content type checks have
            // passed.
            String defaultLanguage = ComponentProvider.getClientConfig().getString("default_support_language");
            needsTranslation = CollectionUtils.isNotEmpty(defaultLanguage) && !defaultLanguage.equals(content.language);
        }
        return needsTranslation;
    }

    /**
     * The function types the maps hold; each takes one source object and returns the text for a
     * token, or null where a function has nothing to show.
     */
    public abstract static class StringTokenFunction implements rx.functions.Func1<String, String> {}

    public interface ProgramTokenFunction extends rx.functions.Func1<ProgramData, String> {}

    public interface ProgramDetailTokenFunction extends rx.functions.Func1<PlaybackSession, String> {}

    public interface ContentTokenFunction extends rx.functions.Func1<ContentData, String> {}

    /**
     * Keys are token names. title and description appear in several maps, and each map is chosen
     * by the type of source object, not by the token.
     */
    public static final Map<String, ProgramTokenFunction> programTranslators = Collections.unmodifiableMap(
            new HashMap<String, ProgramTokenFunction>() {{
                put("title", ProgramTitleToken.INSTANCE);
                put("description", ProgramDescriptionToken.INSTANCE);
                put("series_name", ProgramSeriesNameToken.INSTANCE);
                put("thumbnail_id", ProgramThumbnailIdToken.INSTANCE);
                put("thumbnail_format", ProgramThumbnailFormatToken.INSTANCE);
            }});

    /**
     * Read by translateContentToken and formatSeasonEpisode; being unmodifiable, the map cannot
     * gain or replace tokens at run time.
     */
    public static final Map<String, ContentTokenFunction> contentTranslators =
            Collections.unmodifiableMap(new HashMap<String, ContentTokenFunction>() {{
                put("title", TitleToken.INSTANCE);
                put("series_name", SeriesNameToken.INSTANCE);
                put("season_and_episode", SeasonAndEpisodeToken.INSTANCE);
                put("season_and_episode_accessibility", SeasonAndEpisodeAccessibilityToken.INSTANCE);
                put("network", NetworkToken.INSTANCE);
                put("original_air_year", OriginalAirYearToken.INSTANCE);
                put("original_air_date_mmddyy", OriginalAirDateMmDdYyToken.INSTANCE);
                put("original_air_date_mmdd", OriginalAirDateMmDdToken.INSTANCE);
                put("air_date", AirDateToken.INSTANCE);
                put("parental_guidance_rating", ParentalGuidanceRatingToken.INSTANCE);
                put("duration", DurationToken.INSTANCE);
                put("artist_name", ArtistNameToken.INSTANCE);
                put("genre", GenreToken.INSTANCE);
                put("description", DescriptionToken.INSTANCE);
                // Builds a "time ago from source" string from content.timestamp, read as seconds
                // since the epoch; a timestamp of 0 or less returns null, which
                // translateContentToken turns into an empty string.
                put("time_since",
                        new ContentTokenFunction() {
                            @Override
                            public String call(ContentData content) {
                                String time_since = null;
                                if (content.timestamp > 0) {
                                    // Despite its name, this holds the current server time in
                                    // seconds, so the subtraction below compares seconds with
                                    // seconds.
                                    long deltaMillis = ServerClock.getInstance().getCurrentTimeMillis() / 1000;
                                    long delta = (deltaMillis - content.timestamp);
                                    // Whole days since the timestamp, truncated: 100000 seconds
                                    // gives 1 day.
                                    int totalDays = (int) (delta / 86400L);
                                    // Buckets: 365 days or more says one year; 60 to 364 days
                                    // gives totalDays / 30 months, so 90 days gives 3; 30 to 59
                                    // days says one month; 2 to 29 days gives the day count; 1
                                    // day, 0 days or a future timestamp falls to the one-day text.
                                    if (totalDays >= 365) {
                                        time_since = Dictionary.getInstance()
                                                .getFormattedString(R.string.metadata_format_one_year_ago_from,
                                                        content.sourceName);
                                    } else if (totalDays >= 60) {
                                        time_since = Dictionary.getInstance()
                                                .getFormattedString(R.string.metadata_format_months_ago_from,
                                                        totalDays / 30, content.sourceName);
                                    } else if (totalDays >= 30) {
                                        time_since = Dictionary.getInstance()
                                                .getFormattedString(R.string.metadata_format_one_month_ago_from,
                                                        content.sourceName);
                                    } else if (totalDays > 1) {
                                        time_since = Dictionary.getInstance()
                                                .getFormattedString(R.string.metadata_format_days_ago_from, totalDays,
                                                        content.sourceName);
                                    } else {
                                        time_since = Dictionary.getInstance()
                                                .getFormattedString(R.string.metadata_format_one_day_ago_from,
                                                        content.sourceName);
                                    }
                                }
                                return time_since;
                            }
                        });
                put("start_time", StartTimeToken.INSTANCE);
                put("upcoming_time", UpcomingTimeToken.INSTANCE);
                put("recording_expiration_time", RecordingExpirationTimeToken.INSTANCE);
                put("upcoming_start_end_time", UpcomingStartEndTimeToken.INSTANCE);
                put("subscribe_status", SubscribeStatusToken.INSTANCE);
                put("provider", ProviderToken.INSTANCE);
                put("cast_crew", CastCrewToken.INSTANCE);
                put("year", YearToken.INSTANCE);
                // Season and episode numbers come from ChannelRouter; formatSeasonEpisode needs
                // both the episode_num and season_num keys.
                put("episode_num", new ContentTokenFunction() {
                    @Override
                    public String call(ContentData content) {
                        return ChannelRouter.getEpisodeNumber(content);
                    }
                });
                put("season_num", new ContentTokenFunction() {
                    @Override
                    public String call(ContentData content) {
                        return ChannelRouter.getSeasonNumber(content);
                    }
                });
                put("scheduled_date", ScheduledDateToken.INSTANCE);
                put("recording_scheduled_date_time", RecordingScheduledDateTimeToken.INSTANCE);
                put("recording_scheduled_date_start_end_time", RecordingScheduledDateStartEndTimeToken.INSTANCE);
                put("time", TimeToken.INSTANCE);
                put("watch", WatchToken.INSTANCE);
                put("channel_no", ChannelNumberToken.INSTANCE);
                put("channel_name", ChannelNameToken.INSTANCE);
                put("lang_code", LanguageCodeToken.INSTANCE);
                put("lang", LanguageToken.INSTANCE);
                put("media_aspect_ratio", MediaAspectRatioToken.INSTANCE);
            }});

    /**
     * Token functions over a PlaybackSession, used by translateDetailToken for the current
     * broadcast.
     */
    public static final Map<String, ProgramDetailTokenFunction> programDetailTranslators =
            Collections.unmodifiableMap(

                    new HashMap<String, ProgramDetailTokenFunction>() {{
                        put("title", DetailTitleToken.INSTANCE);
                        put("description", DetailDescriptionToken.INSTANCE);
                        put("thumbnail_id", DetailThumbnailIdToken.INSTANCE);
                        put("thumbnail_format", DetailThumbnailFormatToken.INSTANCE);
                    }});

    /**
     * Never returns null: a null content, an unknown token or a function that returns null all
     * give an empty string.
     */
    public static String translateContentToken(String token, ContentData content) {
        if (content != null && contentTranslators.get(token) != null) {
            final String value = contentTranslators.get(token).call(content);
            return value != null ? value : "";
        }
        return "";
    }

    /**
     * Returns null unless both numbers are non-empty. Otherwise formatPattern is a string resource
     * id whose text receives season then episode as its first two format arguments; a pattern such
     * as "S%sE%s" with 2 and 5 gives "S2E5".
     */
    public static String formatSeasonEpisode(final ContentData content, int formatPattern) {
        final String seasonNum = translateContentToken("season_num", content);
        final String episodeNum = translateContentToken("episode_num", content);
        String seasonEpisode = null;
        if (CollectionUtils.isNotEmpty(seasonNum) && CollectionUtils.isNotEmpty(episodeNum)) {
            String pattern = Dictionary.getInstance().getString(formatPattern);
            seasonEpisode = String
                    .format(pattern, seasonNum, episodeNum);
        }
        return seasonEpisode;
    }

    /**
     * The token must be a key of programTranslators; unlike translateContentToken there is no
     * fallback, and the function's result, null included, is returned as is.
     */
    public static String translateProgramToken(String token, ProgramData program) {
        return programTranslators.get(token).call(program);
    }

    /**
     * Follows the same rule as translateProgramToken, with programDetailTranslators as the lookup.
     */
    public static String translateDetailToken(String token, PlaybackSession currentBroadcast) {
        return programDetailTranslators.get(token).call(currentBroadcast);
    }
}
