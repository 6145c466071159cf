/*
 * Hosts the live TV guide and swaps its content between a time-grid guide (EpgFragment) and a
 * thumbnail grid (LiveFragment) inside live_fragment_container. The choice comes from a saved
 * boolean preference, which the options-menu toggle flips. After switchViewMode runs, only one of
 * epgFragment and landscapeFragment is non-null, and the refresh, visibility and lineup-tab code
 * acts on whichever one is set. Selecting the Home or Local lineup tab changes the EpgDmaManager
 * mode, reloads the current view and broadcasts DMA_UPDATE locally. In onViewCreated,
 * resetLineUpTabs must run before setUpLineUpTabs so the listener is detached, the mode returns to
 * Default and then the listener is attached once.
 */
package com.symerex.client.connect.mobile.epg

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.recents.ChannelRouter
import app.navigation.CatchupUrlBuilder
import app.di.AppComponent
import e.a.a.a.b.o0.Channel
import core.epg.EpgFragment
import app.client.core.ui.common.playback.PlaybackSession
import app.logging.Logger2
import app.ui.flow.BaseAppFragment
import app.epg.live.FilterSelectedListener
import ui.epg.filter.FilterListDialog
import core.epg.EpgFilterSettings
import app.content.config.AppConfig
import app.content.loader.ViewUtils
import app.playback.flow.PlaybackFlowController
import com.google.android.material.tabs.TabLayout
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.epg.EpgContentView
import com.symerex.client.connect.core.epg.EpgDmaManager
import com.symerex.client.connect.core.log.event.payload.ContentInfo
import com.symerex.client.connect.core.ui.TextViewEx
import com.ncc.tv.platform.R

class LiveContainerFragment : BaseAppFragment() {

    /**
     * screenTitle is set by switchViewMode, so this is "Guide" or "Thumbnail Guide", and empty
     * before the first switch.
     */
    override fun getScreenName(): String {
        return screenTitle ?: ""
    }

    private var rootView: View? = null

    private var epgFragment: EpgFragment? = null
    private var landscapeFragment: LiveFragment? = null
    private var tabLayout: TabLayout? = null
    private lateinit var epgDmaManager: EpgDmaManager

    override fun onTitleChanged(title: String) {
        // Matched with contains, so any title that includes the refresh action triggers this.
        if (title.contains("com.symerex.mobiconnect.REFRESH_UI")) {
            // Refresh the menu and the currently shown guide.
            activity?.invalidateOptionsMenu()
            // Scrolls the guide's content view back to the first row, once the guide has made it.
            epgFragment?.let { (it.contentView as? EpgContentView)?.scrollToPosition(0) }
            // Only the fragment for the current mode is non-null, so only one of these two steps
            // does anything.
            landscapeFragment?.adapter?.notifyDataSetChanged()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The cast throws if the app's dependencies are not a RestComponent.
        epgDmaManager = (AppManager.dependencies as AppComponent.RestComponent).epgDmaManager
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clearing first stops each invalidateOptionsMenu call from stacking a second copy of the
        // items.
        menu.clear()
        inflater.inflate(R.menu.menu_live_tab, menu)

        val toggleEPGMenu = menu.findItem(R.id.action_epg_view_toggle)
        // The icon shows the mode the toggle leads to: in guide mode it shows the landscape icon.
        if (mSharedPreferenceManger.isEpgModeEnabled) {
            toggleEPGMenu.setIcon(R.drawable.btn_toggle_landscape_view)
        } else {
            toggleEPGMenu.setIcon(R.drawable.btn_toggle_epg)
        }

        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Keep track of the root view when fragment is recreated.
        if (rootView != null) {
            // Returning the cached view means onViewCreated runs again on the same view, so it
            // rebuilds the tabs and child fragment each time.
            return rootView
        }

        rootView = inflater.inflate(R.layout.live_fragment_container_layout, container, false)
        return rootView
    }

    override fun onDestroy() {
        tabLayout?.removeOnTabSelectedListener(tabSelectedListener)
        super.onDestroy()
    }

    /**
     * Builds a new child fragment on every call and clears the other reference, so later refreshes
     * target only the new one.
     */
    private fun switchViewMode(isEpgEnabled: Boolean) {
        if (isEpgEnabled) {
            // EPG Fragment
            screenTitle = "Guide"

            epgFragment = EpgFragment().apply {
                listener = epgProgramListener
            }
            landscapeFragment = null

            // commit() is asynchronous, so the new fragment has no view yet when
            // refreshCurrentView runs straight after this.
            fragmentManager?.beginTransaction()
                ?.replace(R.id.live_fragment_container, epgFragment!!, "EPG_VIEW_TAG")?.commit()

        } else {
            // Landscape Grid View Fragment
            screenTitle = "Thumbnail Guide"

            landscapeFragment = LiveFragment().apply {
                gridListener = gridViewListener
            }
            epgFragment = null

            fragmentManager?.beginTransaction()
                ?.replace(R.id.live_fragment_container, landscapeFragment!!, "LANDSCAPE_GRID_VIEW_TAG")
                ?.commit()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_epg_view_toggle -> {
                // Holds the new mode, the inverse of the stored one. Example: stored true (guide)
                // gives false, so the thumbnail grid opens with the btn_toggle_epg icon.
                val isValidToSwitch = !mSharedPreferenceManger.isEpgModeEnabled

                if (isValidToSwitch) {
                    item.setIcon(R.drawable.btn_toggle_landscape_view)
                } else {
                    item.setIcon(R.drawable.btn_toggle_epg)
                }

                // Context based view switch from EPG to Grid will occur here
                switchViewMode(isValidToSwitch)

                // In thumbnail mode the fresh LiveFragment has no gridView yet, so this refresh
                // only does work in guide mode.
                refreshCurrentView()
                appActivity?.logScreenView()

                mSharedPreferenceManger.editor.putBoolean("pref_epg_mode_enabled", isValidToSwitch)
                mSharedPreferenceManger.editor.apply()

                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        tabLayout = view.findViewById(R.id.guide_tab_layout)
        // Resetting first removes the old listener and sets the mode to Default before the tabs
        // are rebuilt.
        resetLineUpTabs()
        setUpLineUpTabs()

        // Set current mode.
        switchViewMode(mSharedPreferenceManger.isEpgModeEnabled)

        buttonFilter = view.findViewById(R.id.button_filter)
        // Builds a new dialog on every click with the shared EpgFilterSettings; does nothing while
        // detached, when context is null.
        buttonFilter.setOnClickListener { context?.let {
            filterDialog = FilterListDialog(it,
                EpgFilterSettings.getInstance(),
                FilterSelectedListener(this),
                )
                filterDialog?.show()
            }
        }
    }

    /**
     * Overrides nothing and relies on the interface's default members.
     */
    private val gridViewListener: LiveFragment.GridViewListener = object : LiveFragment.GridViewListener {}

    private val epgProgramListener = object : EpgFragment.EpgFragmentListener {

        override fun isFiltered(): Boolean {
            return false
        }

        override fun onProgramClick(program: PlaybackSession) {
            // The channel lookup by channel_id is null when the id is unknown, which sends live
            // programs on unknown channels to the catchup path.
            val contentData = ChannelRouter.toContentData(program.content)
            val channel = AppManager.getModels().settingsStore.findChannel(program.info.channel_id)

            // A live program on a known channel goes straight to playback.
            if (program.isLive && channel != null) {
                PlaybackFlowController.resolvePlaybackSilently(activity, ChannelRouter.channelToContentData(channel), true)
            } else {
                // Otherwise open catchup, unless the content is blocked.
                if (!contentData.isBlocked) {
                    CatchupUrlBuilder.openCatchup(activity, contentData, null, null, null)
                }
            }

            // Record the live EPG as the referrer.
            with(Logger2.getLog().referrerInfo) {
                // Runs after both branches, even when blocked content opened nothing; the title
                // keeps its previous value when no channel was found.
                ReferrerCategory = ContentInfo.ReferrerCategoryType.IN_APP.mValue
                ReferrerSourceTemplateId = ContentInfo.ReferrerCategoryType.LIVE_EPG.mValue
                if (channel != null) ReferrerSourceTitle = channel.name
            }
        }

        // These callbacks are deliberately empty.
        override fun onChannelSelected(channel: Channel) {}
        override fun onChannelsLoaded(channels: List<Channel>) {}
        override fun onRefresh() {}
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        // Acts only in guide mode once the fragment is at least CREATED. Becoming visible starts
        // the refresh, and hiding removes the pending refreshRunnable so the periodic refresh
        // stops.
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED) && epgFragment != null) {
            if (isVisibleToUser) {
                epgFragment!!.startRefresh()
            } else {
                epgFragment!!.handler.removeCallbacks(epgFragment!!.refreshRunnable)
            }
        }
    }

    /** Shown again (after a long time in the background, or a forced refresh): reload the guide. */
    override fun onScreenShown() {
        refreshCurrentView()
    }

    /**
     * Guide mode reloads its data. Thumbnail mode scrolls back to 0 and reloads only when its grid
     * view exists.
     */
    private fun refreshCurrentView() {
        if (epgFragment != null) {
            epgFragment?.refreshData()
        }

        if (landscapeFragment != null) {
            val gridView = landscapeFragment?.gridView
            if (gridView != null) {
                landscapeFragment?.scrollPosition = 0
                landscapeFragment?.reloadGrid()
            }
        }
    }

    /**
     * Resets the Home/Local lineup tabs to default values.
     */
    private fun resetLineUpTabs() {
        // Detached first so the tab rebuild in setUpLineUpTabs cannot fire a lineup change.
        tabLayout?.removeOnTabSelectedListener(tabSelectedListener)

        epgDmaManager.reset()

        // Hidden by default; setUpLineUpTabs shows it only where local channels are allowed.
        tabLayout?.visibility = View.GONE
        // Default matches neither lineup mode, so the first pick of either tab passes its check in
        // onTabSelected.
        epgDmaManager.setMode(EpgDmaManager.EpgDmaMode.Default)
    }

    /**
     * Fills the Home/Local lineup tabs and listens to them. They are shown only where local
     * channels can be shown.
     */
    private fun setUpLineUpTabs() {
        val tabs = tabLayout ?: return
        tabs.removeAllTabs()
        tabs.addTab(tabs.newTab().setText(strings.getString(R.string.home_lineup_tab)))
        tabs.addTab(tabs.newTab().setText(strings.getString(R.string.local_lineup_tab)))
        // Attached after addTab, which selects the first tab added. That keeps the automatic Home
        // selection from firing a reload, so the mode stays Default until the user picks Local.
        tabs.addOnTabSelectedListener(tabSelectedListener)
        if (ViewUtils.shouldShowLocalChannels(AppConfig.getInstance())) {
            tabs.visibility = View.VISIBLE
        }
    }

    /**
     * Tells the open screens that the market (DMA) of the content changed with the lineup, so
     * search and service pages reload for it.
     */
    private fun notifyLineUpChanged() {
        // Skipped while detached, when there is no context to send from.
        val context = context ?: return
        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("com.symerex.mobiconnect.DMA_UPDATE"))
    }

    /** The app's preference store, under the name this fragment uses for it. */
    private val mSharedPreferenceManger get() = prefs

    /**
     * Listens for Home/Local lineup tab selection changes.
     */
    private val tabSelectedListener: TabLayout.OnTabSelectedListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab?) {
            // Tabs are matched by their text against the string resources. The mode check skips a
            // reload when that lineup is already active: Default to Local switches, but Local to
            // Local does nothing.
            if ((epgDmaManager.mode != EpgDmaManager.EpgDmaMode.LocalLineUp) && tab?.text == strings.getString(R.string.local_lineup_tab)) {
                // Local line-up selected.
                epgDmaManager.setMode(EpgDmaManager.EpgDmaMode.LocalLineUp)
                // Set before refreshCurrentView so refreshData sees it; in thumbnail mode
                // epgFragment is null and this is skipped.
                epgFragment?.forceReload = true
                refreshCurrentView()
                notifyLineUpChanged()
            } else if ((epgDmaManager.mode != EpgDmaManager.EpgDmaMode.HomeLineUp) && tab?.text == strings.getString(R.string.home_lineup_tab)) {
                // Home line-up selected.
                epgDmaManager.setMode(EpgDmaManager.EpgDmaMode.HomeLineUp)
                epgFragment?.forceReload = true
                refreshCurrentView()
                notifyLineUpChanged()
            }
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {
        }
        override fun onTabReselected(tab: TabLayout.Tab?) {
        }
    }

    /**
     * Assigned in onViewCreated; reading it earlier throws.
     */
    lateinit var buttonFilter: TextViewEx
    /**
     * Holds the most recently built dialog, replaced on each click.
     */
    private var filterDialog: FilterListDialog? = null

    companion object {
        const val INITIAL_VALUE = 0
    }
}
