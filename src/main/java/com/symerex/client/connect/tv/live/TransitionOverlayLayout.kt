/*
 * Shows a TV overlay in one of two modes: a row of action buttons (replay, local channels, filter,
 * DMA) or a focusable list of EPG filters. The constructor inflates the layout, binds the child
 * views and picks the mode from two config flags. configureButtons first sets each button's
 * visibility and enabled state, then derives the D-pad focus links from the is*Active checks, so
 * those links depend on the order of its steps. showFilters builds a fresh adapter over the
 * current filter list, and pendingFocusPosition hands a focus request from showFilters to the next
 * item bind.
 */
package com.symerex.client.connect.tv.live

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.epg.EpgDmaManager
import com.symerex.client.connect.core.epg.LiveFilter
import com.symerex.client.connect.core.log.event.EventConstants
import com.symerex.client.connect.core.log.event.browse.ContentFilterSetEvent
import com.ncc.tv.platform.R

import app.client.core.base.ui.filter.FilterAnimationListener
import app.tv.details.filter.FilteredLiveFragment
import app.mainmenu.PlaybackSession
import app.common.CollectionUtils
import app.AppNavigator
import app.logging.Logger2
import app.recents.ComponentProvider
import app.di.AppComponent
import app.content.config.AppConfig
import app.content.loader.dictionary.Dictionary
import app.content.loader.ViewUtils
import core.epg.EpgFilterSettings
import app.recents.ChannelRouter
import unnamed.ClickListener
import unnamed.FocusListener

/**
 * Overlay with replay, local channels and filter buttons, and a list of EPG filters.
 */
class TransitionOverlayLayout(context: Context, set: AttributeSet?) : FrameLayout(context, set) {

    /**
     * Read once at construction; with showLocalChannels it decides whether button mode exists at
     * all, both here and in hide().
     */
    val showCatchup: Boolean = AppConfig.getInstance().getBoolean("show_catchup")
    var showLocalChannels: Boolean = ViewUtils.shouldShowLocalChannels(AppConfig.getInstance())
    /**
     * If AppManager.dependencies is not a RestComponent, this cast throws ClassCastException while
     * the view is being constructed.
     */
    val dmaManager: EpgDmaManager = (AppManager.dependencies as AppComponent.RestComponent).getEpgDmaManager()

    lateinit var buttonDma: Button
    lateinit var buttonReplay: Button
    lateinit var buttonFilter: Button
    lateinit var buttonLocalChannels: Button

    lateinit var replayButtonHint: TextView
    lateinit var filterButtonHint: TextView
    lateinit var localChannelsButtonHint: TextView

    lateinit var filtersOverlay: LinearLayout
    lateinit var buttonsOverlay: LinearLayout

    lateinit var filterSlideAnimation: Animation

    lateinit var filterListView: RecyclerView

    /**
     * Must be assigned before a filter item is clicked, because the click handler reads it and
     * casts it to AppNavigator; reading it unassigned throws UninitializedPropertyAccessException.
     */
    lateinit var uiFragmentInterface: PlaybackSession

    /**
     * The position in the filter list, the active filter should be highlighted.
     */
    var pendingFocusPosition: Int = -1

    init {
        // Inflates with this view as the root so the children attach directly to it; every
        // findViewById below depends on this running first.
        View.inflate(context, R.layout.transition_overlay_layout, this)

        buttonDma = findViewById(R.id.button_dma)
        buttonReplay = findViewById(R.id.button_replay)
        buttonFilter = findViewById(R.id.button_filter)
        buttonLocalChannels = findViewById(R.id.button_local_channels)

        replayButtonHint = findViewById(R.id.button_replay_hint)
        filterButtonHint = findViewById(R.id.button_filter_hint)
        localChannelsButtonHint = findViewById(R.id.button_local_channels_hint)

        filtersOverlay = findViewById(R.id.filter_layout)
        buttonsOverlay = findViewById(R.id.overlay_layout)
        filterListView = findViewById(R.id.filter_list)

        // Joins each label with its hint so accessibility services read both; the texts used are
        // those the layout holds at inflation time.
        buttonReplay.contentDescription = "${buttonReplay.text} ${replayButtonHint.text}"
        buttonFilter.contentDescription = "${buttonFilter.text} ${filterButtonHint.text}"
        buttonLocalChannels.contentDescription = "${buttonLocalChannels.text} ${localChannelsButtonHint.text}"

        filterSlideAnimation = AnimationUtils.loadAnimation(context, R.anim.tv_filter_slide_right)
        // The animation is loaded and given its listener here but not started in this class.
        filterSlideAnimation.setAnimationListener(FilterAnimationListener(this))

        // Button mode when catchup or local channels is enabled; otherwise the overlay goes
        // straight to the filter list.
        if (showCatchup || showLocalChannels) {
            configureButtons()

            val isBte1 = (AppManager.dependencies as AppComponent.RestComponent).getProfileManager().isBte1UXMode
            Logger2.getLog().log(ViewUtils.TAG, EventConstants.LogLevel.DEBUG, "Ux mode is bte1: {}", isBte1)

            // Runs after configureButtons and overrides its visibility choices, leaving only the
            // filter button row; the focus links set there are not recomputed.
            if (isBte1) {
                buttonsOverlay.visibility = VISIBLE
                buttonReplay.visibility = GONE
                replayButtonHint.visibility = GONE
                buttonLocalChannels.visibility = GONE
                localChannelsButtonHint.visibility = GONE
            }
        } else {
            // Filter-only mode: refreshes the DMA state and opens the list immediately.
            dmaManager.update()
            showFilters()
        }
    }

    /**
     * Looks up activeFilter in getFilters() with indexOf, which compares by equals; returns -1
     * when there is no active filter or it is not in the list.
     */
    private fun getActiveFilterPosition(): Int {
        val filterSettings = EpgFilterSettings.getInstance()

        return if (filterSettings.activeFilter != null) {
            filterSettings.getFilters().indexOf(filterSettings.activeFilter)
        } else {
            -1
        }
    }

    /**
     * Out of home, replay is disabled and its hint is shown. In home, the hint is INVISIBLE, which
     * hides it but keeps its layout space, unlike GONE.
     */
    fun configureButtons() {
        val isOOH = ViewUtils.isOutOfHome()
        buttonReplay.isEnabled = !isOOH
        replayButtonHint.setText(
                if (isOOH) R.string.out_of_home_replay_transition_overlay_text
                else R.string.in_home_replay_transition_overlay_text)
        replayButtonHint.visibility = if (isOOH) VISIBLE else INVISIBLE

        if (!showCatchup) {
            buttonReplay.visibility = GONE
            replayButtonHint.visibility = GONE
        }

        if (showLocalChannels) {
            buttonLocalChannels.visibility = VISIBLE
            localChannelsButtonHint.visibility = INVISIBLE
        } else {
            buttonLocalChannels.visibility = GONE
            localChannelsButtonHint.visibility = GONE
        }

        dmaManager.update()
        // DMA is always GONE after this, so isButtonDmaActive() is false in every focus check
        // below.
        buttonDma.visibility = GONE

        // The indices are not shared between the listener types: replay is 0 for focus but 2 for
        // click, and filter is 2 for focus but 1 for click.
        buttonReplay.setOnFocusChangeListener(FocusListener(0, this))
        buttonLocalChannels.setOnFocusChangeListener(FocusListener(1, this))
        buttonFilter.setOnFocusChangeListener(FocusListener(2, this))

        buttonLocalChannels.setOnClickListener(ClickListener(0, this))
        buttonFilter.setOnClickListener(ClickListener(1, this))
        buttonReplay.setOnClickListener(ClickListener(2, this))

        // Order the next focus on the top button(s)
        val nextUpButtonFilter = when {
            isReplayButtonActive() -> buttonReplay.id
            isButtonDmaActive()    -> buttonDma.id
            isLocalChannelsButtonActive() -> buttonLocalChannels.id
            else -> buttonFilter.id
        }
        buttonFilter.nextFocusUpId = nextUpButtonFilter

        // Same scheme for replay: DMA, then local channels, else replay keeps focus.
        val nextUpButtonReplay = when {
            isButtonDmaActive() -> buttonDma.id
            isLocalChannelsButtonActive() -> buttonLocalChannels.id
            else -> buttonReplay.id
        }
        buttonReplay.nextFocusUpId = nextUpButtonReplay

        // Order the next focus on the bottom button(s)
        buttonReplay.nextFocusDownId = buttonFilter.id

        dmaManager.update()
        // Down from local channels skips the disabled replay button (out of home) and lands on
        // filter.
        val nextDownButtonLocalChannels = when {
            isReplayButtonActive() -> buttonReplay.id
            else -> buttonFilter.id
        }
        buttonLocalChannels.nextFocusDownId = nextDownButtonLocalChannels

        // DMA's links are still set even though it is hidden above, so they are ready if it is
        // shown.
        buttonDma.nextFocusUpId = if (isLocalChannelsButtonActive()) buttonLocalChannels.id else buttonDma.id

        val nextDownButtonDma = when {
            isReplayButtonActive() -> buttonReplay.id
            else -> buttonFilter.id
        }
        buttonDma.nextFocusDownId = nextDownButtonDma
    }

    /**
     * INVISIBLE, GONE or disabled all count as inactive, as does a hidden button row.
     */
    fun isButtonDmaActive(): Boolean =
            buttonsOverlay.visibility == VISIBLE &&
            buttonDma.visibility == VISIBLE &&
            buttonDma.isEnabled

    fun isFiltersOverlayVisible(): Boolean =
            filtersOverlay.visibility == VISIBLE

    fun isReplayButtonActive(): Boolean =
            buttonsOverlay.visibility == VISIBLE &&
            buttonReplay.visibility == VISIBLE &&
            buttonReplay.isEnabled

    fun isLocalChannelsButtonActive(): Boolean =
            buttonsOverlay.visibility == VISIBLE &&
            buttonLocalChannels.visibility == VISIBLE &&
            buttonLocalChannels.isEnabled

    /**
     * Hide this view and switch back from the filter list to the buttons.
     */
    fun hide() {
        // In button mode, resets to the buttons so the next time the overlay is shown it starts
        // there rather than on the filter list.
        visibility = GONE

        if (showCatchup || showLocalChannels) {
            filtersOverlay.visibility = GONE
            buttonsOverlay.visibility = VISIBLE
        } else {
            dmaManager.update()
        }
    }

    /**
     * Replaces the adapter on every call, and allFilters is the list returned by getFilters() at
     * that moment.
     */
    fun showFilters() {
        buttonsOverlay.visibility = GONE
        filtersOverlay.visibility = VISIBLE

        val epgFilterSettings = EpgFilterSettings.getInstance()
        val allFilters: List<LiveFilter> = epgFilterSettings.getFilters()

        filterListView.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val itemView = LayoutInflater.from(context)
                        .inflate(R.layout.epg_filter_item, parent, false)

                val viewHolder = object : RecyclerView.ViewHolder(itemView) {}
                // Sets the active filter by display_name and opens FilteredLiveFragment only when
                // the filter has genres or categories; the navigation info is reset and then
                // filled before the ContentFilterSetEvent is emitted.
                itemView.setOnClickListener {
                    viewHolder.adapterPosition.let { position ->
                        val filter = allFilters[position]
                        epgFilterSettings.setActiveFilter(filter.display_name)
                        if (CollectionUtils.isNotEmpty(filter.genre_list) || CollectionUtils.isNotEmpty(filter.category)) {
                            (uiFragmentInterface as AppNavigator).showFragment(FilteredLiveFragment(), true)
                        }
                        Logger2.getLog().navigationInfo.resetNavigationInfo()
                        Logger2.getLog().navigationInfo.Filters = filter.display_name
                        Logger2.getLog().navigationInfo.CatalogSection = "NA"
                        Logger2.getLog().eventReporter.events.onNext(ContentFilterSetEvent())
                    }
                }
                return viewHolder
            }

            override fun getItemCount(): Int = allFilters.size

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val itemView = holder.itemView as TextView
                val filter = allFilters.get(position)
                itemView.text = filter.display_name
                itemView.contentDescription = Dictionary.getInstance().getString(R.string.accessibility_filter, filter.display_name)

                // Holders are recycled, so both links are reset first; the first and last items
                // then point to themselves so Up or Down cannot leave the ends of the list.
                itemView.nextFocusUpId = View.NO_ID
                itemView.nextFocusDownId = View.NO_ID

                if (position == 0) {
                    itemView.nextFocusUpId = itemView.id
                }
                if (position == itemCount - 1) {
                    itemView.nextFocusDownId = itemView.id
                }

                // Consumes the request exactly once: the first bind after showFilters sets it
                // takes focus and clears it.
                if (pendingFocusPosition >= 0) {
                    pendingFocusPosition = -1
                    itemView.requestFocus()
                    ChannelRouter.onViewFocused(itemView)
                }
            }
        }

        filterListView.layoutManager = LinearLayoutManager(context)

        // With no active filter, the RecyclerView itself takes focus at the top. Otherwise it
        // scrolls to the filter's index; if the index is -1, pendingFocusPosition stays -1 and no
        // item is focused.
        if (epgFilterSettings.activeFilter == null) {
            // request focus on the first item if nothing is selected
            filterListView.scrollToPosition(0)
            filterListView.requestFocus()
        } else {
            val position = getActiveFilterPosition()
            if (position >= 0) {
                filterListView.scrollToPosition(position)
            }
            pendingFocusPosition = position
        }
    }

    companion object {
        const val defaultPosition = 0
    }
}
