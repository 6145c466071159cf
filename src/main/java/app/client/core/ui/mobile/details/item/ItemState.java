package app.client.core.ui.mobile.details.item;

import android.database.DataSetObservable;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of a details list and which one is selected; {@link #observer} tells the list's views
 * when the selection changes.
 */
public class ItemState<T> {

    public final List<T> items = new ArrayList<>();
    public int selectedPosition = -1;
    public final DataSetObservable observer = new DataSetObservable();

    /** The item at the position, or null outside the list. */
    public T itemAt(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }
}
