/*
 * Selection callback for catchup rows: it logs the position and row, then resets the row loader's
 * state before passing it the position through onSelected.
 */
package e.a.a.a.a.catchup;

import com.symerex.client.connect.core.log.event.EventConstants;

import app.logging.Logger2;

public final class ItemSelectedAction implements rx.functions.Action2 {
    public static final ItemSelectedAction INSTANCE = new ItemSelectedAction();

    @Override
    public final void call(Object obj, Object obj2) {
        Integer position = (Integer) obj;
        CatchupItem catchupItem = (CatchupItem) obj2;
        Logger2.getInstance().log(CatchupFragment.TAG, EventConstants.LogLevel.VERBOSE, "Item selected: item position {}, row {}", new Object[]{position, catchupItem});
        catchupItem.loader.resetState();
        catchupItem.loader.onSelected(position);
    }
}
