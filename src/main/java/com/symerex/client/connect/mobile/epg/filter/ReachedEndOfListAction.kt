/*
 * Zero-argument function object bound to an EpgFilterListFragment; invoking it calls its
 * presenter's onReachedToEndOfList, and does nothing when presenter is null.
 */
package com.symerex.client.connect.mobile.epg.filter

import ui.epg.filter.EpgFilterListFragment as EPGFilterListFragment
import kotlin.jvm.internal.FunctionReferenceImpl

class ReachedEndOfListAction(fragment: EPGFilterListFragment) : FunctionReferenceImpl(0, fragment,
    EPGFilterListFragment::class.java, "onReachedToEndOfList", "onReachedToEndOfList()V", 0),
    kotlin.jvm.functions.Function0<Any?> {

    override fun invoke() {
        (receiver as EPGFilterListFragment).presenter?.onReachedToEndOfList()
    }
}
