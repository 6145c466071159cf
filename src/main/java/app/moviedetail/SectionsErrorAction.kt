package app.moviedetail

import com.symerex.client.connect.core.util.DataRequestStatus
import l0.j0.b

class SectionsErrorAction<T>(private val viewModel: MovieDetailViewModel) : b<T> {

    override fun call(result: T) {
        // Any value other than a Throwable throws here, before sectionsState is updated.
        val throwable = result as Throwable
        viewModel.sectionsState.i( app.moviedetail.SectionsState(DataRequestStatus.DATA_ERROR, null, throwable))
        throwable.printStackTrace()
    }

}
