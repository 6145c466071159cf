/*
 * Shows one block of text chosen by the screen_name_argument_key argument. Only
 * screen_accessibility_statement maps to text from the settings store, and it also gives the
 * analytics name Settings/Legal/Accessibility Statement.
 */
package com.symerex.client.connect.mobile.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.symerex.client.connect.core.AppManager
import com.ncc.tv.platform.R
import app.di.AppComponent
import app.platform.client.common.lib.settings.dictionary.ISettingsStore
import app.ui.flow.BaseAppFragment

class GenericTitleDescriptionFragment : BaseAppFragment() {

    private var screenNameKey: String = ""

    /**
     * screenNameKey is set in onViewCreated, so a call before that, or with an unknown key,
     * returns the class's simple name.
     */
    override fun getScreenName(): String? {
        return when (screenNameKey) {
            "screen_accessibility_statement" -> "Settings/Legal/Accessibility Statement"
            else -> GenericTitleDescriptionFragment::class.java.simpleName
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_title_description, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val messageTextView: TextView = view.findViewById(R.id.description_text)

        val dictionary: ISettingsStore = (AppManager.dependencies as AppComponent.RestComponent).settingsStore

        // With no arguments or an unknown key the text is null and the view stays empty. For
        // example, the key screen_accessibility_statement shows accessibility_statement_message.
        messageTextView.text = arguments?.let {
            screenNameKey = it.getString("screen_name_argument_key").orEmpty()
            when (screenNameKey) {
                "screen_accessibility_statement" -> dictionary.getString(R.string.accessibility_statement_message)
                else -> null
            }
        }
    }

    override fun onTitleChanged(title: String?) {

    }
}
