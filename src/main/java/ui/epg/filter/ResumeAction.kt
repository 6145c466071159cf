/*
 * Wraps the fragment's onResume as an Action0 for the error dialog's retry.
 */
package ui.epg.filter

import rx.functions.Action0

class ResumeAction(private val fragment: EpgFilterListFragment) : Action0 {
    override fun call() = fragment.onResume()
}
