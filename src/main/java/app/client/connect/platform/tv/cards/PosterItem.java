package app.client.connect.platform.tv.cards;

import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;

/**
 * A row of posters, laid out closer together than card rows.
 */
public class PosterItem extends ListRow {
    public PosterItem(HeaderItem header, ObjectAdapter adapter) {
        super(header, adapter);
    }
}
