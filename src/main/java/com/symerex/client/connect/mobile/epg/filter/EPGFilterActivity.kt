/*
 * Shows the EPG filter list screen. Window setup from ChannelRouter runs before super.onCreate,
 * then the toolbar layout is inflated and an EpgFilterListFragment goes into fragment_container
 * unless one was restored. The toolbar becomes the action bar, titled with the active filter's
 * display_name, only when EpgFilterSettings has an active filter.
 */
package com.symerex.client.connect.mobile.epg.filter

import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.recents.BaseActivity
import app.recents.ChannelRouter
import core.epg.EpgFilterSettings
import app.toast.alert.ErrorAlert
import ui.epg.filter.EpgFilterListFragment as EPGFilterListFragment
import com.ncc.tv.platform.R

class EPGFilterActivity : BaseActivity() {

    lateinit var filterListFragment: EPGFilterListFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        ChannelRouter.prepareWindow(this)
        ChannelRouter.applyWindowFlags(this)

        super.onCreate(savedInstanceState)

        setContentView(R.layout.container_layout_with_toolbar)

        val toolbar: Toolbar = findViewById(R.id.epgToolbar)
        val toolbarTitle: TextView = findViewById(R.id.toolbar_title)

        // With no active filter the toolbar is never set as the action bar, so no Up button
        // appears.
        if (EpgFilterSettings.getInstance().activeFilter != null) {
            EpgFilterSettings.getInstance().activeFilter?.let {
                toolbarTitle.text = it.display_name
            }

            setSupportActionBar(toolbar)
            supportActionBar?.apply {
                setDisplayHomeAsUpEnabled(true)
                setDisplayShowHomeEnabled(true)
                setDisplayShowTitleEnabled(false)
            }
        }

        // After recreation the fragment manager restores the fragment itself, and adding a new one
        // would stack a second copy.
        val restoredFragment =
            supportFragmentManager.findFragmentById(R.id.fragment_container) as? EPGFilterListFragment
        filterListFragment = restoredFragment ?: EPGFilterListFragment()

        if (restoredFragment == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.fragment_container, filterListFragment)
                .commit()
        }

        subscribeToDictionaryLanguageChangedObservable()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Every item reports handled, so unhandled ones never reach other handlers.
            android.R.id.home -> { finish() }
            else -> {}
        }

        return true
    }

    /**
     * No error listener, and the refresh and screen-logging hooks do nothing.
     */
    override fun getOnErrorListener(): ErrorAlert.ErrorDismissListener? = null
    override fun refreshUI(title: String) {}
    override fun logScreenView(classPathName: String?) {}
}
