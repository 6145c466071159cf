package app.client.tv.main.ui.cards;

import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;

/**
 * A module page row of action buttons.
 */
public class ButtonRow extends ListRow {
    public ButtonRow(HeaderItem header, ObjectAdapter adapter) {
        super(header, adapter);
    }
}
