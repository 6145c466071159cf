/*
 * Dialog that lists the operators from an OperatorSelector in a vertical RecyclerView and passes
 * row taps straight to the given selection listener.
 */
package app.operator

import android.content.Context
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.assets.OperatorSelector
import app.toast.BaseDialog
import com.ncc.tv.platform.R

class OperatorListDialog(context: Context,
    private val operatorManager: OperatorSelector,
    private val onOperatorSelectedListener: OperatorAdapter.OperatorSelectedListener
) : BaseDialog(context)
{
    private lateinit var operatorRecyclerView: RecyclerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.operator_list_dialog)

        operatorRecyclerView = findViewById(R.id.filter_list)
        val adapter = OperatorAdapter(
            operatorManager,
            onOperatorSelectedListener
        )
        operatorRecyclerView.adapter = adapter
        operatorRecyclerView.layoutManager = LinearLayoutManager(context)

        // Neither the back key nor a tap outside the window closes this dialog, so it stays until
        // it is dismissed in code.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }
}
