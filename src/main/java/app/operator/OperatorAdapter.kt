/*
 * Shows the operators held by an OperatorSelector as a RecyclerView list of name rows, and reports
 * a tapped row's index to the OperatorSelectedListener it was built with. The list is read from
 * operatorManager.operators on every count and every bind. Each bound row gets its own
 * OperatorClickListener, which carries that row's position.
 */
package app.operator

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.assets.OperatorSelector
import com.symerex.client.connect.core.ui.TextViewEx
import com.ncc.tv.platform.R
import app.operator.OperatorAdapter.OperatorSelectedListener

class OperatorAdapter(val operatorManager: OperatorSelector, val onOperatorSelectedListener: OperatorSelectedListener) :
    RecyclerView.Adapter<OperatorAdapter.OperatorViewHolder>() {

    // view holder caches view.findViewById calls
    inner class OperatorViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val operatorNameView: TextViewEx = view.findViewById(R.id.operator)
    }

    interface OperatorSelectedListener {
        fun onOperatorSelected(position: Int)
    }

    override fun getItemCount(): Int {
        return operatorManager.operators.size
    }

    // fill the item view contents
    override fun onBindViewHolder(holder: OperatorViewHolder, position: Int) {
        val operator = operatorManager.operators[position]
        holder.operatorNameView.text = operator.operatorName
        // Each bind replaces the row's listener, so a recycled view reports the position it was
        // last bound to.
        holder.operatorNameView.setOnClickListener(OperatorClickListener(this, position))
    }

    // get the item view
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OperatorViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.operator_item, parent, false)
        return OperatorViewHolder(view)
    }
}
