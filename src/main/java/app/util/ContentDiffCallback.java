package app.util;

import com.symerex.client.connect.core.datasources.ContentData;

import androidx.leanback.widget.DiffCallback;

import java.util.Objects;

/**
 * Diffs rows of content: the same item has the same id and type; its card is redrawn when its
 * title or subtitle changed.
 */
public class ContentDiffCallback extends DiffCallback<ContentData> {

    @Override
    public boolean areItemsTheSame(ContentData oldItem, ContentData newItem) {
        return Objects.equals(oldItem.id, newItem.id) && oldItem.type == newItem.type;
    }

    @Override
    public boolean areContentsTheSame(ContentData oldItem, ContentData newItem) {
        return Objects.equals(oldItem.getTitle(), newItem.getTitle())
                && Objects.equals(oldItem.subtitle, newItem.subtitle);
    }
}
