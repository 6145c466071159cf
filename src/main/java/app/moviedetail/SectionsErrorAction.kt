/*
 * Error callback for section loading: posts a DATA_ERROR SectionsState carrying the throwable and
 * prints its stack trace.
 */
package app.moviedetail

import com.symerex.client.connect.core.util.DataRequestStatus
import rx.functions.Action1

class SectionsErrorAction<T>(private val viewModel: MovieDetailViewModel) : Action1<T> {

    override fun call(result: T) {
        // Any argument that is not a Throwable throws ClassCastException.
        val throwable = result as Throwable
        viewModel.sectionsState.postValue( app.moviedetail.SectionsState(DataRequestStatus.DATA_ERROR, null, throwable))
        throwable.printStackTrace()
    }

}
