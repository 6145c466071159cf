/*
 * Turns taps on RecyclerView children into item selection. A GestureDetector decides whether an
 * event ends a single tap. onInterceptTouchEvent then looks up the touched child's position,
 * stores it as the presenter's selected position, notifies observers and sends the item to the
 * position listener. The listener passed in must be an ItemClickHandler, because
 * onInterceptTouchEvent casts it to one. Touches are never intercepted, so scrolling and child
 * clicks still reach the RecyclerView.
 */
package app.content.loader;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.client.core.ui.mobile.details.item.ItemClickHandler;
import app.client.core.ui.mobile.details.item.ItemPresenter;
import app.client.core.ui.mobile.details.item.ItemState;
import app.client.core.ui.mobile.position.PositionListener;

import java.util.Objects;

public class GestureClickListener implements RecyclerView.OnItemTouchListener {
    /**
     * Cast to ItemClickHandler on each recognized tap, so any other implementation fails with
     * ClassCastException.
     */
    public LongPressListener listener;
    public GestureDetector gestureDetector;

    public interface LongPressListener {
    }

    @Override // androidx.recyclerview.widget.RecyclerView.OnItemTouchListener
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    public GestureClickListener(Context context, final RecyclerView recyclerView, final LongPressListener longPressListener) {
        this.listener = longPressListener;
        this.gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent motionEvent) {
                View findChildViewUnder = recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
                if (findChildViewUnder != null && longPressListener != null) {
                    recyclerView.getChildPosition(findChildViewUnder);
                    Objects.requireNonNull((ItemClickHandler) longPressListener);
                }
            }

            @Override
            public boolean onSingleTapUp(MotionEvent motionEvent) {
                // Returning true makes gestureDetector.onTouchEvent report true for the up event
                // of a tap, and that is the signal onInterceptTouchEvent waits for.
                return true;
            }
        });
    }

    @Override // androidx.recyclerview.widget.RecyclerView.OnItemTouchListener
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        View findChildViewUnder = recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
        // The checks short-circuit. When no child is under the touch or the listener is null, the
        // detector never sees the event, so it only follows gestures that happen over children.
        if (!(findChildViewUnder == null || this.listener == null || !this.gestureDetector.onTouchEvent(motionEvent))) {
            // This gives the adapter position of the touched child, and it is used both as the
            // selected index and to look up the item.
            int childPosition = recyclerView.getChildPosition(findChildViewUnder);
            ItemClickHandler itemClickHandler = (ItemClickHandler) this.listener;
            ItemState itemState = itemClickHandler.presenter.state;
            itemState.selectedPosition = childPosition;
            // Observers are told after the index changes, so views that are bound again draw the
            // new selection.
            itemState.observer.notifyChanged();
            ItemPresenter itemPresenter = itemClickHandler.presenter;
            PositionListener positionListener = itemPresenter.positionListener;
            if (positionListener != null) {
                // The item is looked up after the selection is stored. It is sent with event code
                // 3 only when a position listener is set.
                positionListener.onPositionEvent(3, itemPresenter.state.itemAt(childPosition));
            }
        }
        // Always false, so the RecyclerView keeps handling the gesture itself, and onTouchEvent
        // here receives no events.
        return false;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.OnItemTouchListener
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
    }
}
