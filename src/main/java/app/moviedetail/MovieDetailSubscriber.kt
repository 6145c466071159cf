/*
 * Receives the one result of the view model's detail load and posts it into detailState. A failure
 * posts DATA_ERROR with the throwable, and a success posts SUCCESS with the content.
 */
package app.moviedetail

import app.logging.Logger2 as Logger
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.log.event.EventConstants
import com.symerex.client.connect.core.util.DataRequestStatus
import com.symerex.client.util.NetworkUtil
import rx.SingleSubscriber

class MovieDetailSubscriber(private val viewModel: MovieDetailViewModel) : SingleSubscriber<Any>() {

    override fun onError(error: Throwable) {
        Logger.getInstance().log("NET003DEBUG", EventConstants.LogLevel.DEBUG,
                "error thrown during ${MovieDetailViewModel.TAG} get details: {}, network available: {}",
                error, NetworkUtil.isNetworkAvailable(viewModel.getApplication<android.app.Application>()))

        // postValue may be called from any thread, and observers get the value on the main thread.
        viewModel.detailState.postValue(app.moviedetail.MovieDetailState(DataRequestStatus.DATA_ERROR, null, error))
        unsubscribe()
    }

    override fun onSuccess(obj: Any?) {
        viewModel.detailState.postValue( app.moviedetail.MovieDetailState(
                DataRequestStatus.SUCCESS, obj as ContentData?, null))
        unsubscribe()
    }

}
