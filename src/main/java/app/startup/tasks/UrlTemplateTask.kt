package app.startup.tasks

import android.content.Context
import app.content.loader.PreferenceStore
import app.di.AppComponent.RestComponent
import app.logging.Logger2
import app.task.sequence.ContextTask
import app.toast.alert.ErrorAlert
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.event.EventConstants.LogLevel
import com.symerex.client.connect.core.media.constants.SupportedMediaType
import com.symerex.client.connect.core.ui.alert.ErrorType
import com.symerex.client.rest.data.TemplateResponse
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import rx.Observable
import rx.Observer

/**
 * Startup task that fetches the trick-play thumbnail URL templates of each media type, in both the
 * single-thumbnail and the thumbnail-list form, and stores them for the players (see
 * PreferenceStore.getThumbnailTemplate). A failed fetch is shown and fails the task once dismissed.
 */
class UrlTemplateTask @JvmOverloads constructor(
        context: Context,
        val preferences: PreferenceStore = PreferenceStore.getInstance()) : ContextTask(context) {

    /** The URL template service. */
    interface TemplateApi {
        @GET("core/v5/url_templates/{media_type}.json")
        fun getTemplate(@Path("media_type") mediaType: String, @Query("mode") mode: String): Observable<TemplateResponse>
    }

    override fun isCompleted(): Boolean = fetched

    override fun execute() {
        val api = (AppManager.dependencies as RestComponent).mobiRestConnector.getNewService(TemplateApi::class.java)
        val requests = ArrayList<Observable<TemplateResponse>>()
        for (mediaType in SupportedMediaType.values()) {
            for (mode in MODES) {
                requests.add(api.getTemplate(mediaType.key, mode)
                        .doOnNext(ThumbnailTemplateSaver<TemplateResponse>(this, mode, mediaType)))
            }
        }
        Observable.merge(requests).subscribe(FetchCallback())
    }

    /** Completes the task once every template is stored; an error is shown to the user first. */
    inner class FetchCallback : Observer<TemplateResponse> {
        fun getOuter(): UrlTemplateTask = this@UrlTemplateTask

        override fun onNext(response: TemplateResponse) {
        }

        override fun onCompleted() {
            Logger2.getInstance().log(TAG, LogLevel.INFO, "url templates stored")
            fetched = true
            taskComplete()
        }

        override fun onError(error: Throwable) {
            Logger2.getInstance().log(TAG, LogLevel.ERROR, "Exception while fetching url template: {}", error.toString())
            val alert = ErrorAlert.Builder(ErrorType.GENERIC_ERROR)
            alert.dismissListener = TemplateFetchErrorHandler(this)
            alert.show()
        }
    }

    companion object {
        private const val TAG = "UrlTemplateTask"
        private val MODES = arrayOf("thumbnails", "thumbnail-list")

        /** Set once the templates are stored; they are fetched once per process. */
        @Volatile
        private var fetched = false
    }
}
