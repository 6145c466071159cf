/*
 * Static help screen. The title and message are looked up in the settings store by resource id
 * when the view is created, then set on the two text views of fragment_help; the screen reports
 * itself as Help.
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
import app.ui.flow.BaseAppFragment

class HelpFragment : BaseAppFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_help, container, false)

        // Text comes from the settings store rather than directly from resources, so both views
        // show whatever the store holds for these ids.
        val dictionary = (AppManager.dependencies as AppComponent.RestComponent).settingsStore

        val helpTitleTv: TextView = rootView.findViewById(R.id.help_title)
        helpTitleTv.text = dictionary.getString(R.string.help_title)

        val helpMessageTv: TextView = rootView.findViewById(R.id.help_message)
        helpMessageTv.text = dictionary.getString(R.string.help_message)

        return rootView
    }

    override fun onTitleChanged(title: String?) {

    }

    override fun getScreenName(): String? {
        return "Help"
    }
}
