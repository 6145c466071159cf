/*
 * A ListRow subclass whose constructor passes a header item and an object adapter straight to
 * ListRow, adding no behavior.
 */
package app.tv.cards;

import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;

public class ContentRowPresenter extends ListRow {
    public ContentRowPresenter(HeaderItem headerPresenter, ObjectAdapter decorPresenter) {
        super(headerPresenter, decorPresenter);
    }
}
