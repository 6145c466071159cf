/*
 * Shows a terms-of-use screen whose text comes from the dictionary and whose two active buttons
 * both save the long terms text through termsState before notifying
 * TermsOfServiceListener.listener. Accept saves it with true and calls onAccept; the view button
 * saves it with false and calls onDecline.
 */
package com.symerex.client.connect.mobile.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.client.connect.common.core.recents.TermsState
import app.toast.MaxLinesLayoutListener
import app.ui.flow.BaseAppFragment
import com.symerex.client.connect.core.ui.AnimatedButton
import com.symerex.client.connect.core.ui.LocalizedTextView
import com.ncc.tv.platform.R
import app.content.loader.dictionary.Dictionary

class TermsOfServiceAgreementFragment : BaseAppFragment() {
    override fun getScreenName(): String =
        "Short Terms of Use"
    override fun onTitleChanged(title: String?) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Clears the inherited visible flag at creation, before any view exists.
        visible = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.tos_agreement_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val termsOfUse = view.findViewById<LocalizedTextView>(R.id.terms_of_use_txt)
        // This goes through the private Dictionary.get operator below, so it reads getConfigString
        // and can return null.
        termsOfUse.text = strings["terms_of_service_text"]
        // The listener stays registered and runs on every global layout pass of the text view.
        termsOfUse.viewTreeObserver.addOnGlobalLayoutListener(
                MaxLinesLayoutListener(termsOfUse))

        val selectOptionButton = view.findViewById<AnimatedButton>(R.id.terms_select_option_btn)
        // GONE means this button also takes no layout space.
        selectOptionButton.visibility = View.GONE

        val selectOptionAccept = view.findViewById<AnimatedButton>(R.id.terms_select_option_accept)
        val selectOptionView = view.findViewById<AnimatedButton>(R.id.terms_select_option_view)

        // The state is written first, and it is written even when no listener is set, because the
        // notification uses a null-safe call.
        selectOptionAccept.setOnClickListener { v ->
            termsState.setTOU(termsState.longTOU, true)
            TermsOfServiceListener.listener?.onAccept()
        }

        selectOptionView.setOnClickListener{ v ->
            termsState.setTOU(termsState.longTOU, false)
            TermsOfServiceListener.listener?.onDecline()
        }
    }

    /**
     * A new TermsState is made for each fragment instance; the click handlers read this property
     * when clicked, so replacing it earlier changes what they write to.
     */
    var termsState = TermsState()

    /** Reads a configuration text of the dictionary by its key. */
    private operator fun Dictionary.get(key: String): String? = getConfigString(key)

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
