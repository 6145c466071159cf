/*
 * As a child takes focus, smooth-scrolls the list so the item beside the focused one is shown. It
 * also sends focus back when it jumps to the last item from more than one row away.
 */
package com.symerex.client.connect.core.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ScrollOnFocusRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RecyclerView(context, attrs, defStyleAttr) {

    private var lastFocusedPosition: Int = 0

    override fun requestChildFocus(child: View, focused: View) {
        super.requestChildFocus(child, focused)

        var position = getChildAdapterPosition(child)
        // -1 with no adapter, so count - 1 is -2 and matches no position.
        val count = adapter?.itemCount ?: -1

        // when focus jumps to the last item from more than one item back, return it to the previously focused child
        if(position == count - 1 && position - lastFocusedPosition > 1) {
            layoutManager?.findViewByPosition(lastFocusedPosition)?.requestFocus()
            position = lastFocusedPosition
        }

        val targetPosition: Int
        // With 10 items, focus on 5 scrolls to 6, and focus on 1 scrolls to 0. Focus on 0 gives
        // -1, and focus on 9 gives 10; the bounds check below skips both.
        if(position > 1) {
            targetPosition = position + 1
        }else {
            targetPosition = position - 1
        }

        if(targetPosition >= 0 && count > targetPosition) {
            smoothScrollToPosition(targetPosition)
        }


        // After a redirect this keeps the restored position, not the last item.
        lastFocusedPosition = position
    }

}
