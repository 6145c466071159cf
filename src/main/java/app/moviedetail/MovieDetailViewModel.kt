/*
 * Loads one movie's details for a detail screen and exposes the outcome as LiveData.
 * loadMovieDetailInfo clears both states. It posts NETWORK_ERROR at once when offline. Otherwise
 * it runs the MovieLoader on the IO scheduler and reads its content afterwards.
 * MovieDetailSubscriber delivers the result on the main thread into detailState. The running
 * subscription is kept so onCleared can cancel it.
 */
package app.moviedetail

import android.app.Application
import android.os.Bundle
import app.logging.Logger2 as Logger
import app.ondemand.MovieLoader
import app.ondemand.RequestResult
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.log.event.EventConstants
import com.symerex.client.connect.core.util.DataRequestStatus
import com.symerex.client.util.NetworkUtil
import rx.Single
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.util.concurrent.Callable
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.moviedetail.MovieDetailViewModel.MovieDetailState
import app.moviedetail.MovieDetailViewModel.SectionsState

class MovieDetailViewModel(application: Application) : AndroidViewModel(application) {
    companion object {
        @JvmField
        val TAG = MovieDetailViewModel::class.java.simpleName
    }

    @JvmField
    val detailState: MutableLiveData<MovieDetailState> = MutableLiveData()
    @JvmField
    val sectionsState: MutableLiveData<SectionsState> = MutableLiveData()
    @JvmField
    var subscription: Subscription? = null

    /**
     * Cancels any in-flight load so no result is posted after the model is cleared. setValue here
     * requires the main thread.
     */
    override fun onCleared() {
        if (subscription != null) {
            subscription?.unsubscribe()
        }
        detailState.setValue(null)
        sectionsState.setValue(null)
    }

    /** Loads the details of the movie named by the arguments (see [loadMovieDetailInfo]). */
    fun load(args: Bundle) = loadMovieDetailInfo(args)

    fun loadMovieDetailInfo(args: Bundle) {
        // setValue is synchronous and must run on the main thread, so callers must invoke this
        // method there.
        detailState.setValue(null)
        sectionsState.setValue(null)

        val isConnectionPresent = NetworkUtil.isNetworkAvailable(getApplication<Application>())
        if (!isConnectionPresent) {
            Logger.getInstance().log("NET003DEBUG", EventConstants.LogLevel.DEBUG, "$TAG loadMovieDetailInfo() network not available")
            detailState.postValue( MovieDetailState(DataRequestStatus.NETWORK_ERROR, null, null))
            return
        }

        // A missing key becomes an empty string. The list destructures in order into refid,
        // reftype and sharedid.
        val (refId, refType, sharedId) = mutableListOf(
                args.getString("refid") ?: "",
                args.getString("reftype") ?: "",
                args.getString("sharedid") ?: "")

        // Without a shared id (a series) the loader loads by refid and reftype.
        val loader = MovieLoader(MovieLoader.Builder(refId, refType, sharedId, sharedId.isNotEmpty()))

        // Loading starts on an IO thread. The deferred Single is built only after loader.load()
        // completes, and the result is observed on the main thread.
        subscription = loader.load()
                .andThen(Single.defer(MovieDetailCallable(loader)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MovieDetailSubscriber(this))
    }

    /**
     * Wrapped in Single.defer so that loader.content is read when the Single is subscribed after
     * loading, not when the chain is assembled.
     */
    private class MovieDetailCallable(private val loader: MovieLoader) : Callable<Single<Any>> {
        override fun call(): Single<Any> {
            val content = loader.content
            return Single.just<Any>(content)
        }
    }

    /**
     * Typed RequestResult holders for the two LiveData streams. Data and error default to null.
     */
    class MovieDetailState(status: DataRequestStatus, data: ContentData? = null, error: Throwable? = null)
                : RequestResult<ContentData>(status, data, error)

    class SectionsState(status: DataRequestStatus, data: List<ContentData>? = null, error: Throwable? = null)
                : RequestResult<List<ContentData>>(status, data, error)

}
