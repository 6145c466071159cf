/*
 * Wraps a frame layout that hosts one inline panel view at a time; the panel starts hidden, and
 * clear empties and hides it again. The key dispatch decides when D-pad up or down leaves the
 * panel. Leaving upward runs the up listener and moves focus to the registered up view, while
 * leaving downward runs the down listener but lets normal focus movement carry on. Alpha dims the
 * panel while an update is pending, and reset restores it.
 */
package com.symerex.client.connect.core.inline;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import e.a.a.a.b.inline.InlineView;

/**
 * The space under a row where an inline info panel is placed. D-pad up from the panel goes back to
 * the tile it belongs to; down leaves the panel to the rows below.
 */
public class SimpleInlineContainer implements InlineView {
    public final FrameLayout container;
    public View focusUpView;
    public Runnable navigateUpListener;
    public Runnable navigateDownListener;
    public boolean pendingUpdate;

    public SimpleInlineContainer(Context context) {
        container = new FrameLayout(context) {
            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                // Only key-down events while focus is inside the panel are examined; every other
                // event goes straight to the normal dispatch.
                if (event.getAction() == KeyEvent.ACTION_DOWN && hasFocus()) {
                    View focused = findFocus();
                    // Up leaves the panel when nothing is focused, no view lies above, or the view
                    // above is outside the container; the event is then consumed so focus lands
                    // only on the up view.
                    if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP
                            && (focused == null || focused.focusSearch(View.FOCUS_UP) == null
                            || !isDescendant(focused.focusSearch(View.FOCUS_UP)))) {
                        if (navigateUpListener != null) {
                            navigateUpListener.run();
                        }
                        if (focusUpView != null) {
                            focusUpView.requestFocus();
                        }
                        return true;
                    }
                    // Down runs the listener when the next view down is missing or outside the
                    // panel, but does not consume the event.
                    if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN && navigateDownListener != null
                            && (focused == null || !isDescendant(focused.focusSearch(View.FOCUS_DOWN)))) {
                        navigateDownListener.run();
                    }
                }
                return super.dispatchKeyEvent(event);
            }
        };
        container.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        container.setVisibility(View.GONE);
    }

    boolean isDescendant(View view) {
        while (view != null) {
            if (view == container) {
                return true;
            }
            // Walks up the parents until it meets the container or a non-view parent ends the
            // chain; a null view is never a descendant.
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return false;
    }

    /**
     * Pulls the panel up by the given dimension so it sits right under the row's tiles.
     */
    public void setNegativeTopMargin(int dimenRes) {
        ViewGroup.LayoutParams params = container.getLayoutParams();
        // The dimension is used as given, so it must be negative to pull the panel up; the margin
        // is set only for margin-capable params, which the constructor's linear-layout params are.
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).topMargin =
                    container.getResources().getDimensionPixelOffset(dimenRes);
            container.setLayoutParams(params);
        }
    }

    @Override
    public void attach(View view) {
        container.removeAllViews();
        // Any previous panel is dropped first, so at most one child is hosted; visibility is left
        // unchanged.
        container.addView(view);
    }

    @Override
    public void clear() {
        container.removeAllViews();
        container.setVisibility(View.GONE);
    }

    @Override
    public ViewGroup getView() {
        return container;
    }

    @Override
    public boolean isReady() {
        return container.getChildCount() > 0;
    }

    @Override
    public boolean isVisible() {
        return container.getVisibility() == View.VISIBLE;
    }

    /**
     * Shows the panel fully again after an update.
     */
    @Override
    public void reset() {
        container.setAlpha(1.0f);
        container.scrollTo(0, 0);
    }

    @Override
    public void setFocusUpView(View view) {
        this.focusUpView = view;
    }

    @Override
    public void setOnNavigateDownListener(Runnable runnable) {
        this.navigateDownListener = runnable;
    }

    @Override
    public void setOnNavigateUpListener(Runnable runnable) {
        this.navigateUpListener = runnable;
    }

    /**
     * While an update is pending the panel is dimmed.
     */
    @Override
    public void setPendingUpdate(boolean pending) {
        this.pendingUpdate = pending;
        // Half alpha marks a pending update; clearing the flag or calling reset restores full
        // opacity.
        container.setAlpha(pending ? 0.5f : 1.0f);
    }
}
