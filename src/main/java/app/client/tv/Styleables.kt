package app.client.tv

import com.ncc.tv.platform.R

/**
 * Attribute sets of the TV views that read their style in code.
 */
object Styleables {
    /** enableAnimation: whether the focused tab is scaled up. */
    @JvmField
    val LinearTabLayout: IntArray = R.styleable.LinearTabLayout
}
