/*
 * Success callback for section loading: posts a SUCCESS SectionsState only when the received list
 * has items.
 */
package app.moviedetail

import app.common.CollectionUtils
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.util.DataRequestStatus
import rx.functions.Action1

class SectionsLoadedAction<T>(private val viewModel: MovieDetailViewModel) : Action1<T> {

    override fun call(result: T) {
        // The cast is unchecked, so element types are not verified here.
        @Suppress("UNCHECKED_CAST") val sections = result as List<ContentData>?
        if (CollectionUtils.hasItems(sections)) {
            viewModel.sectionsState.postValue( app.moviedetail.SectionsState(DataRequestStatus.SUCCESS, sections, null))
        }
    }
}
