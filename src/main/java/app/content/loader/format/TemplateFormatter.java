package app.content.loader.format;

import android.text.TextUtils;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.rest.data.ProgramData;

import app.core.util.TimeFormatter;
import app.recents.ChannelRouter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fills templates such as "{season_and_episode} - {title}" from a content item. The text between
 * two placeholders is a separator: it is kept only when there is a value on both sides, so missing
 * values leave no dangling " - ".
 */
public final class TemplateFormatter {
    private static final Pattern PLACEHOLDER = Pattern.compile("\\{([a-z_]+)\\}");

    private TemplateFormatter() {
    }

    public static String format(ContentData content, String template) {
        Matcher matcher = PLACEHOLDER.matcher(template);
        StringBuilder values = new StringBuilder();
        String leading = null;
        int last = 0;
        while (matcher.find()) {
            String literal = template.substring(last, matcher.start());
            last = matcher.end();
            if (leading == null) {
                leading = literal;
                literal = "";
            }
            String value = content != null ? valueOf(content, matcher.group(1)) : null;
            if (!TextUtils.isEmpty(value)) {
                // The separator is the text right before this value, used only after another value.
                if (values.length() > 0) {
                    values.append(literal);
                }
                values.append(value);
            }
        }
        if (leading == null) {
            return template;
        }
        return leading + values + template.substring(last);
    }

    public static String valueOf(ContentData content, String key) {
        ProgramData program = content.programData;
        switch (key) {
            case "title":
                return content.getTitle();
            case "episode_title":
                return program != null ? program.name : null;
            case "year":
                return program != null ? program.year : null;
            case "episode_num":
                return ChannelRouter.getEpisodeNumber(content);
            case "season_num":
                return ChannelRouter.getSeasonNumber(content);
            case "season_and_episode":
                return seasonAndEpisode(content, "S", " E");
            case "season_and_episode_accessibility":
                return seasonAndEpisode(content, "Season ", " Episode ");
            case "channel_name":
                return content.channel != null ? content.channel.channelName : null;
            case "time":
                return program != null
                        ? TimeFormatter.formatTimeRange(program.start_time * 1000L, program.end_time * 1000L) : null;
            default:
                return null;
        }
    }

    /**
     * "S2 E5", or only "E5" when the season is unknown; null without an episode number.
     */
    public static String seasonAndEpisode(ContentData content, String seasonPrefix, String episodePrefix) {
        String episode = ChannelRouter.getEpisodeNumber(content);
        if (TextUtils.isEmpty(episode)) {
            return null;
        }
        String season = ChannelRouter.getSeasonNumber(content);
        if (TextUtils.isEmpty(season)) {
            return episodePrefix.substring(1) + episode;
        }
        return seasonPrefix + season + episodePrefix + episode;
    }
}
