/*
 * Receives the debounced values from DebouncedScrollListener and reports one only when it differs
 * from the last reported value; for example 2, 2, 0 reports 2 then 0. lastPosition is updated
 * after the callback, so inside it the previous value is still visible.
 */
package app.epg;

public final class PositionChangeHandler implements rx.functions.Action1 {


    public final DebouncedScrollListener scrollListener;

    public PositionChangeHandler(DebouncedScrollListener scrollListener) {
        super();
        this.scrollListener = scrollListener;
    }

    @Override
    public final void call(Object o) {
        DebouncedScrollListener scrollListener = this.scrollListener;
        Integer position = (Integer) o;

        // Only report values that differ from the last reported one
        if (position.intValue() != scrollListener.lastPosition) {
            scrollListener.onPositionSettled(position);
            scrollListener.lastPosition = position;
        }
    }
}
