package app.tv.cards.inline;

import android.content.Context;

import com.symerex.client.connect.core.datasources.ContentData;

import app.content.loader.format.TemplateFormatter;
import app.tv.input.KeyHandler;

/**
 * Inline info panel for an episode: the detail line is the season, episode and episode title.
 */
public class EpisodeInlinePresenter extends ContentInlinePresenter {
    public EpisodeInlinePresenter(Context activity, KeyHandler keyHandler, ContentActionHandler actionHandler, boolean showMore) {
        super(activity, keyHandler, actionHandler, showMore);
    }

    @Override
    public String detailLine(ContentData content) {
        return TemplateFormatter.format(content, "{season_and_episode} - {episode_title}");
    }
}
