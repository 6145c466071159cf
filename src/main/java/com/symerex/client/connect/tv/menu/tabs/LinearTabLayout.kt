/*
 * Container for tab views that remembers which child last held focus and steers focus back to it
 * when focus re-enters from outside. requestChildFocus records the focused child's id,
 * addFocusables offers only that child while the layout lacks focus, and
 * onRequestFocusInDescendants tries that child first before default handling. removeAllViews
 * forgets the id. TabState is built in the constructor from an XML boolean attribute and, when
 * enabled, keeps at most one tab scaled up through its TabAnimationHolder.
 */
package com.symerex.client.connect.tv.menu.tabs

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.TextView
import app.content.loader.dictionary.Dictionary
import app.di.AppComponent as PlatformComponent
import app.client.tv.Styleables
import app.client.tv.mainmenu.tabs.Tab
import com.facebook.drawee.view.SimpleDraweeView
import com.symerex.client.connect.core.AppManager
import com.ncc.tv.platform.R
import java.util.ArrayList

/**
 * Layout used to house new tabs. Supports animation for selected tabs
 */
class LinearTabLayout : LinearLayout {

    /**
     * State for handling tab animation state
     */
    internal var tabState: TabState? = null

    /**
     * Read only in the constructor; TabState captures the value then, so changing it later does
     * not turn animation on or off.
     */
    var enableAnimation: Boolean = false

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Reads attributes set on the element in XML, falling back to the style passed as
        // defStyleAttr.
        val a = context.obtainStyledAttributes(attrs, Styleables.LinearTabLayout, defStyleAttr, 0)
        // Index 0 is the first entry of the Styleables.LinearTabLayout array, and the value
        // defaults to false when the attribute is absent.
        enableAnimation = a.getBoolean(0, false)
        tabState = TabState(context, enableAnimation)
        // The TypedArray must not be read after recycle, so every value is copied out before this
        // line.
        a.recycle()
    }

    /**
     * Stores the listener on TabState.
     */
    fun setTabListener(tabListener: TabListener) {
        tabState?.listener = tabListener
    }

    /**
     * Id of the direct child that last took focus; NO_ID means no preference, so the default focus
     * search applies.
     */
    var desiredFocusViewId = View.NO_ID

    override fun addFocusables(views: ArrayList<View>?, direction: Int, focusableMode: Int) {
        // Only while focus is outside the layout: focus entering the row then lands on the
        // remembered tab, and once inside, the super call lets directional keys move between tabs.
        if (!hasFocus() && desiredFocusViewId != View.NO_ID) {
            val desiredView = findViewById<View>(desiredFocusViewId)
            if (desiredView != null) {
                // Returning before super leaves the remembered child as the only candidate this
                // layout contributes.
                views?.add(desiredView)
                return
            }
        }
        super.addFocusables(views, direction, focusableMode)
    }

    override fun onRequestFocusInDescendants(direction: Int, previouslyFocusedRect: Rect?): Boolean {
        // findViewById returns null for NO_ID or for a removed child, so handled is false and the
        // default descent runs.
        val desiredView = findViewById<View>(desiredFocusViewId)
        val handled = desiredView?.requestFocus() ?: false
        if (handled) {
            // Announces the focus change to accessibility services, because this path bypasses the
            // default handling.
            desiredView?.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
        }
        return handled || super.onRequestFocusInDescendants(direction, previouslyFocusedRect)
    }

    override fun removeAllViews() {
        // An already empty layout keeps its remembered id; clearing it only when children exist.
        if (childCount > 0) {
            desiredFocusViewId = View.NO_ID
            super.removeAllViews()
        }
    }

    override fun requestChildFocus(child: View?, focused: View?) {
        if (child != null) {
            // child is the direct child holding the focused view; a child without an id records
            // NO_ID and so disables the preference.
            desiredFocusViewId = child.id
        }
        super.requestChildFocus(child, focused)
    }

    /**
     * Tab View holder, backed by a view containing the relevant Tab.
     */
    internal class TabViewHolder(val view: View) {
        /**
         * If the inflated view lacks either id, assigning null to these non-null properties throws
         * when the holder is constructed.
         */
        val title: TextView = view.findViewById(R.id.new_tab_title)
        val icon: SimpleDraweeView = view.findViewById(R.id.tab_icon)

        /**
         * Holders are equal exactly when they wrap equal views, matching hashCode below.
         */
        override fun equals(other: Any?): Boolean = when {
            this === other -> true
            other is TabViewHolder -> view == other.view
            else -> false
        }

        override fun hashCode(): Int = view.hashCode()

        override fun toString(): String = "TabVH(view=$view)"
    }

    /**
     * State for handling a smoother animation effect for tabs.
     */
    internal class TabState(context: Context, val enabled: Boolean) {
        /**
         * Fetched at construction; the cast throws if AppManager.dependencies is not a
         * PlatformConfig.
         */
        val model: Dictionary = (AppManager.dependencies as PlatformComponent.PlatformConfig).dictionary
        private var animation: Animation? = null
        private var animationHolder: TabAnimationHolder? = null
        var listener: TabListener? = null

        init {
            // When disabled, animation and holder stay null, so animateSelected and clearSelected
            // return at once.
            if (enabled) {
                animation = AnimationUtils.loadAnimation(context.applicationContext, R.anim.scale_up_animation)
                animationHolder = TabAnimationHolder(animation)

                // Keeps the scaled-up end state after the animation finishes until clearAnimation
                // is called.
                animation?.fillAfter = true
                animation?.isFillEnabled = true
            }
        }

        /**
         * Scales up the focused tab; the tab scaled before it goes back to its normal size.
         */
        fun animateSelected(view: View) {
            val holder = animationHolder ?: return
            // Clears the previous tab first so only one tab stays scaled; passing the same view
            // again restarts its animation.
            holder.view?.clearAnimation()
            holder.view = view
            view.startAnimation(holder.animation)
        }

        fun clearSelected(view: View) {
            val holder = animationHolder ?: return
            // Only the currently animated tab is reset, so a late unselect of an older tab cannot
            // cancel the newer tab's scale.
            if (holder.view == view) {
                view.clearAnimation()
                holder.view = null
            }
        }
    }

    /**
     * Animation holder.
     */
    internal class TabAnimationHolder(val animation: Animation?) {
        /**
         * Tab currently scaled up; null when none is.
         */
        var view: View? = null
    }

    /**
     * Tab Listener
     */
    interface TabListener {
        public fun onTabSelected(tab: Tab)
        public fun onTabUnselected(tab: Tab)
    }


}
