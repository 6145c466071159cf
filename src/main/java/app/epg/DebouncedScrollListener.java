/*
 * Reports settled values from a RecyclerView scroll listener: each scroll state change is pushed
 * into a subject, debounced by 150 ms and handed to PositionChangeHandler. That handler calls
 * onPositionSettled only for values that differ from the last one. The value pushed is the scroll
 * state, not an item position.
 */
package app.epg;

import androidx.recyclerview.widget.RecyclerView;

import java.util.concurrent.TimeUnit;

import rx.subjects.PublishSubject;

public abstract class DebouncedScrollListener extends RecyclerView.OnScrollListener {


    public PublishSubject<Integer> positionSubject;
    public int lastPosition;

    public abstract void onPositionSettled(int position);

    /**
     * Handles scroll state changes.
     */
    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        this.positionSubject.onNext(newState);
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
    }

    public DebouncedScrollListener() {
        super();
        this.positionSubject = PublishSubject.create();
        // RecyclerView scroll states are never negative, so -1 makes the first settled value
        // always reported.
        this.lastPosition = -1;
        // Values are passed on only after 150 ms without a new one
        this.positionSubject.debounce(150L, TimeUnit.MILLISECONDS).subscribe(new PositionChangeHandler(this));
    }
}
