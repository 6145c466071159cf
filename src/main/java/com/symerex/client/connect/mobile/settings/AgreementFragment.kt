/*
 * Base screen for an agreement prompt. A subclass supplies agreementViewModel, and the fragment
 * fills a generic layout with the title and text looked up in the view model's dictionary. It then
 * wires the Allow and Decline buttons to AgreementButtonListener.
 */
package com.symerex.client.connect.mobile.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import app.toast.MaxLinesLayoutListener
import app.client.connect.common.core.recents.AgreementItem
import app.ui.flow.BaseAppFragment
import com.ncc.tv.platform.R
import unnamed.AgreementButtonListener

abstract class AgreementFragment : BaseAppFragment() {

    /**
     * Must be set before getScreenName or onViewCreated runs, or the lateinit access throws.
     */
    lateinit var agreementViewModel: AgreementItem

    override fun getScreenName(): String? {
        return agreementViewModel.getScreenName()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.generic_agreement_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        visible = agreementViewModel.getVisible()

        val titleTv = view.findViewById<TextView>(R.id.agreement_data_title)
        val textTv = view.findViewById<TextView>(R.id.agreement_text)
        titleTv.text = agreementViewModel.getDictionary().getString(agreementViewModel.getTitleKey())
        textTv.text = agreementViewModel.getDictionary().getString(agreementViewModel.getAgreementTextKey())

        // Registered on the text view's tree observer, so MaxLinesLayoutListener is called on
        // layout passes after the text has been set.
        textTv.getViewTreeObserver().addOnGlobalLayoutListener(MaxLinesLayoutListener(textTv))

        val selectOptionBtn = view.findViewById<Button>(R.id.agreement_select_option_btn)
        val allowBtn = view.findViewById<Button>(R.id.agreement_allow_btn)
        val declineBtn = view.findViewById<Button>(R.id.agreement_decline_btn)
        // Only Allow and Decline are offered here, so the select-option button is hidden.
        selectOptionBtn.visibility = View.GONE

        // The first argument tells the listener which button it serves: 0 for Allow and 1 for
        // Decline.
        allowBtn.setOnClickListener(AgreementButtonListener(0, this, allowBtn))
        declineBtn.setOnClickListener(AgreementButtonListener(1, this, declineBtn))
    }

    override fun onTitleChanged(title: String?) {

    }

}
