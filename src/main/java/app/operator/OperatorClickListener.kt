/*
 * Click handler for one operator row that forwards its fixed position to the adapter's selection
 * listener.
 */
package app.operator

import android.view.View

class OperatorClickListener(private val adapter: OperatorAdapter, private val position: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        adapter.onOperatorSelectedListener.onOperatorSelected(position)
    }
}
