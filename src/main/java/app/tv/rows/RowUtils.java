package app.tv.rows;

import com.symerex.client.connect.core.datasources.ContentData;

import app.epg.EpgUtils;

import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.PresenterSelector;

/**
 * Row helpers for the TV module and details screens.
 */
public final class RowUtils {
    private RowUtils() {
    }

    public static PresenterSelector disableItemAnimations(PresenterSelector selector) {
        return EpgUtils.disableItemAnimations(selector);
    }

    /**
     * Position of the content in the row's items, or -1 when the row is null or lacks it.
     */
    public static int indexOfContent(ContentData data, ListRow row) {
        return EpgUtils.indexOfContent(data, row);
    }

    public static int indexOf(ContentData data, ListRow row) {
        return indexOfContent(data, row);
    }
}
