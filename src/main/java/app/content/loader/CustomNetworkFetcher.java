/*
 * Fresco network fetcher on OkHttp that removes caching headers from each image request and
 * reports the outcome to the pipeline's callback. fetchWithRequest rebuilds the request with an
 * empty CacheControl, links pipeline cancellation to call.cancel(), and enqueues the call on the
 * client given to the constructor. The response handler hands the body stream to the pipeline or
 * turns bad statuses and exceptions into failures through handleException, which tells cancelled
 * calls apart from real errors.
 */
package app.content.loader;

import android.os.SystemClock;

import com.facebook.imagepipeline.backends.okhttp3.OkHttpNetworkFetcher;
import com.facebook.imagepipeline.producers.BaseProducerContextCallbacks;
import com.facebook.imagepipeline.producers.NetworkFetcher;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class CustomNetworkFetcher extends OkHttpNetworkFetcher {

    // An empty cache control removes any Cache-Control header from image requests.
    private final CacheControl cacheControl = new CacheControl.Builder().build();

    // The library keeps its own call factory and failure handling private, so this fetcher keeps
    // its own.
    private final Call.Factory mCallFactory;

    /**
     * The same client is given to the superclass and kept here, so calls made by this fetcher use
     * the same OkHttp configuration.
     */
    public CustomNetworkFetcher(OkHttpClient okHttpClient) {
        super(okHttpClient);
        this.mCallFactory = okHttpClient;
    }

    /**
     * A failure of a call that was cancelled is reported as a cancellation, any other as a failure.
     */
    private void handleException(final Call call, final Exception e, final NetworkFetcher.Callback callback) {
        // Cancellation is read from the call itself, so a failure caused by
        // onCancellationRequested reaches the pipeline as onCancellation rather than as an error.
        if (call.isCanceled()) {
            callback.onCancellation();
        } else {
            callback.onFailure(e);
        }
    }

    @Override
    public void fetchWithRequest(
            final OkHttpNetworkFetcher.OkHttpNetworkFetchState fetchState, final NetworkFetcher.Callback callback,
            final Request request) {
        Request newRequest = request.newBuilder().cacheControl(cacheControl).build();
        final Call call = mCallFactory.newCall(newRequest);
        // The cancel hook is registered before enqueue, so a cancellation requested while the call
        // is in flight aborts the HTTP call.
        fetchState.getContext().addCallbacks(new BaseProducerContextCallbacks() {
            @Override
            public void onCancellationRequested() {
                call.cancel();
            }
        });
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onResponse(final Call call, final Response response) {
                // The response time is recorded before the status check, so error responses set it
                // too.
                fetchState.responseTime = SystemClock.elapsedRealtime();
                final ResponseBody body = response.body();
                try {
                    // A status outside the successful range becomes an IOException that carries
                    // the response text; the finally block still closes the body.
                    if (!response.isSuccessful()) {
                        handleException(call, new IOException("Unexpected HTTP code " + response),
                                callback);
                        return;
                    }

                    long contentLength = body.contentLength();
                    // OkHttp reports an unknown length as -1, which is passed on as 0.
                    if (contentLength < 0) {
                        contentLength = 0;
                    }
                    // The body is closed in finally once this returns, so the pipeline must read
                    // the stream inside this callback.
                    callback.onResponse(body.byteStream(), (int) contentLength);
                } catch (Exception e) {
                    handleException(call, e, callback);
                } finally {
                    try {
                        body.close();
                    } catch (Exception e) {
                        // closing failures are ignored
                    }
                }
            }

            @Override
            public void onFailure(final Call call, final IOException e) {
                // Transport failures, including those caused by cancelling, go through the same
                // cancelled-or-failed check.
                handleException(call, e, callback);
            }
        });
    }
}
