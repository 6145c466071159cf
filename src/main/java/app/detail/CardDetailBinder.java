package app.detail;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.rest.data.ProgramData;

import app.content.loader.format.TemplateFormatter;
import app.core.details.CardDetailViews;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills the full info overlay of a title: title, year and genres, episode line, description.
 * Rows without data are hidden.
 */
public class CardDetailBinder {

    public void bind(CardDetailViews views, ContentData content) {
        setText(views.getTitleText(), content.getTitle());
        setText(views.getCategoryInfoText(), categoryInfo(content));
        setText(views.getDescriptionText(), content.description);
        String episode = content.contentType == ContentData.ContentType.MOVIE
                ? null : TemplateFormatter.format(content, "{season_and_episode} - {episode_title}");
        setText(views.getEpisodeTitleText(), episode);
        // No director or cast data is delivered with the content, so those rows stay hidden.
        setText(views.getDirectorHeader(), null);
        setText(views.getDirectorText(), null);
        setText(views.getCastText(), null);
        if (views.getCastLayout() != null) {
            views.getCastLayout().setVisibility(View.GONE);
        }
        if (views.getNetworkLogo() != null) {
            views.getNetworkLogo().setVisibility(View.GONE);
        }
    }

    /**
     * "2019 | Drama, Comedy": the year and the genres that are known.
     */
    public static String categoryInfo(ContentData content) {
        List<String> parts = new ArrayList<>();
        ProgramData program = content.programData;
        if (program != null && !TextUtils.isEmpty(program.year)) {
            parts.add(program.year);
        }
        List<String> categories = content.getCategories();
        if (categories != null && !categories.isEmpty()) {
            parts.add(TextUtils.join(", ", categories));
        }
        return TextUtils.join(" | ", parts);
    }

    public static void setText(TextView view, CharSequence text) {
        if (view == null) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(text);
            view.setVisibility(View.VISIBLE);
        }
    }
}
