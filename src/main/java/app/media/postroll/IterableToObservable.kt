package app.media.postroll

import com.symerex.client.connect.core.datasources.ContentData
import l0.j0.f
import l0.u
import rx.internal.operators.OnSubscribeFromIterable

/**
 * Emits each item of the list in order; an empty list emits nothing.
 */
internal object IterableToObservable : f<List<ContentData>, u<ContentData>> {
    override fun call(list: List<ContentData>): u<ContentData> {
        return u.W(OnSubscribeFromIterable(list))
    }
}
