package app.tv.cards;

import android.text.TextUtils;

import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ncc.tv.platform.R;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.util.FrescoImage;
import com.symerex.client.connect.tv.presenters.DraweeCardView;
import com.symerex.client.rest.data.ImageData;
import com.symerex.client.rest.data.ProgramData;

import app.content.loader.format.TemplateFormatter;

import kotlin.Pair;

/**
 * Works out a card's texts and loads poster images for ContentCardPresenter.
 */
public class CardTextHelper {

    /**
     * The texts of one card; empty parts are filled in by the presenter.
     */
    public static class CardText {
        public String title;
        public String contentText;
        public String airTime;
        public String placeholderInfo;

        public CardText(String title, String contentText, String airTime, String placeholderInfo) {
            this.title = title;
            this.contentText = contentText;
            this.airTime = airTime;
            this.placeholderInfo = placeholderInfo;
        }
    }

    /**
     * Episodes show their series name; everything else its own title.
     */
    public String getCardTitle(ContentData content) {
        ProgramData program = content.programData;
        if (program != null && !TextUtils.isEmpty(program.series_name)) {
            return program.series_name;
        }
        return content.getDisplayTitle();
    }

    /**
     * Episodes show season, episode and episode name; other programmes their subtitle.
     */
    public String getCardContentText(ContentData content) {
        ProgramData program = content.programData;
        if (program != null && !TextUtils.isEmpty(program.series_name)) {
            return TemplateFormatter.format(content, "{season_and_episode} - {episode_title}");
        }
        return content.subtitle;
    }

    /**
     * Shows the content's poster, or its series' poster when it has none, at poster size.
     */
    public void loadPosterImage(DraweeCardView cardView, SimpleDraweeView imageView, ContentData content,
                                ControllerListener listener, Pair<ImageData, ImageData> posters) {
        android.content.res.Resources res = cardView.getResources();
        cardView.setMainImageSize(res.getDimensionPixelSize(R.dimen.tv_poster_width),
                res.getDimensionPixelSize(R.dimen.tv_poster_height));
        ImageData poster = posters.getFirst() != null ? posters.getFirst() : posters.getSecond();
        // the poster's place shows the placeholder until the poster is set, as the other cards'
        imageView.getHierarchy().setPlaceholderImage(res.getDrawable(R.drawable.placeholder_landscape),
                ScalingUtils.ScaleType.CENTER_CROP);
        FrescoImage.Builder builder = new FrescoImage.Builder(imageView);
        builder.aspect = FrescoImage.ImageAspect.POSTER;
        if (poster != null) {
            builder.sourceImage(poster);
        } else {
            builder.source(content, "poster", true);
        }
        builder.setSize(R.dimen.tv_poster_width, R.dimen.tv_poster_height);
        builder.listener = listener;
        builder.load();
    }
}
