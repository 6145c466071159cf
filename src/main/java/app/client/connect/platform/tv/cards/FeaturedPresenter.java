/*
 * Presents a FeaturedItem row as a hero and fills its image, title and description from the row's
 * content on bind. Clicking the hero logs the page name. When the page given to the constructor is
 * a ModuleContainerFragment, the click also asks it to open the content with the page's network
 * id. The click listener is set on bind and removed on unbind, so a recycled view does not keep
 * the previous item's click.
 */
package app.client.connect.platform.tv.cards;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ncc.tv.platform.R;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.util.FrescoImage;

import app.client.tv.main.core.pages.PageNamed;
import app.logging.Logger2;
import app.ui.modules.ModuleContainerFragment;

import com.symerex.client.connect.core.log.event.EventConstants;

import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;

/**
 * The full-width hero at the top of a module page: the first item of its module with a large
 * image, title and description. Clicking it opens the item.
 */
public class FeaturedPresenter extends RowPresenter {
    /**
     * Names the page in the click log and, when it is a module container, opens the item; it may
     * be null, which the log line allows for.
     */
    public final PageNamed analytics;

    /**
     * A row shown as a hero.
     */
    public static class FeaturedItem extends Row {
        public ContentData content;

        public FeaturedItem(ContentData content) {
            this.content = content;
        }
    }

    public FeaturedPresenter(PageNamed analytics) {
        this.analytics = analytics;
        // A null header presenter shows no header above the hero, and the select effect is off, so
        // focus does not dim the row.
        setHeaderPresenter(null);
        setSelectEffectEnabled(false);
    }

    @Override
    protected RowPresenter.ViewHolder createRowViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.h5_featured_row, parent, false);
        return new FeaturedViewHolder(view);
    }

    @Override
    protected void onBindRowViewHolder(RowPresenter.ViewHolder vh, Object item) {
        super.onBindRowViewHolder(vh, item);
        FeaturedViewHolder holder = (FeaturedViewHolder) vh;
        // The cast expects every item bound here to be a FeaturedItem; any other row type throws
        // ClassCastException.
        ContentData content = ((FeaturedItem) item).content;
        // With no content only the two texts are cleared: the image keeps what it last showed and
        // no click listener is set.
        if (content == null) {
            holder.title.setText(null);
            holder.description.setText(null);
            return;
        }
        holder.title.setText(content.getDisplayTitle());
        holder.description.setText(content.description);
        FrescoImage.Builder builder = new FrescoImage.Builder(holder.image);
        builder.source(content, "background", true);
        builder.setSize(R.dimen.h5_featured_width, R.dimen.h5_featured_height);
        builder.load();
        // The lambda captures the content of this bind, so a click opens the item bound now.
        holder.view.setOnClickListener(v -> open(content));
    }

    @Override
    protected void onUnbindRowViewHolder(RowPresenter.ViewHolder vh) {
        // Removes the listener so the recycled view no longer holds the unbound content.
        vh.view.setOnClickListener(null);
        super.onUnbindRowViewHolder(vh);
    }

    public void open(ContentData content) {
        Logger2.getInstance().log("FeaturedPresenter", EventConstants.LogLevel.DEBUG,
                "Hero clicked on {}", analytics != null ? analytics.getPageName() : "");
        // For pages of any other type the click only logs; nothing opens.
        if (analytics instanceof ModuleContainerFragment) {
            ModuleContainerFragment page = (ModuleContainerFragment) analytics;
            page.openContentItem(content, page.networkId);
        }
    }

    /**
     * Looks the three views up once when the holder is created, so each bind only sets their
     * contents.
     */
    public static class FeaturedViewHolder extends RowPresenter.ViewHolder {
        public final SimpleDraweeView image;
        public final TextView title;
        public final TextView description;

        public FeaturedViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.featured_image);
            title = view.findViewById(R.id.featured_title);
            description = view.findViewById(R.id.featured_description);
        }
    }
}
