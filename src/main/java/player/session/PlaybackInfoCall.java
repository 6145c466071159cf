package player.session;

import com.symerex.client.connect.core.AppManager;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Single;
import rx.functions.Func0;

/**
 * Asks the playback info service for the stream URL template of a media class (for this device's
 * language, model and OS release).
 */
public final class PlaybackInfoCall implements Func0<Single<PlaybackInfoCall.PlaybackInfo>> {
    /** The playback info service. */
    public interface Api {
        @GET("playback/v1/info")
        Single<PlaybackInfo> getPlaybackInfo(@Query("media") String media, @Query("lang") String lang,
                                             @Query("model") String model, @Query("os") String osRelease);
    }

    /** The service's answer. */
    public static class PlaybackInfo {
        public String media;
        public String url_template;
    }

    public final PlaybackUrlBuilder builder;
    public final String mediaId;
    public final String lang;
    public final String model;
    public final String release;

    public PlaybackInfoCall(PlaybackUrlBuilder builder, String mediaId, String lang, String model, String release) {
        this.builder = builder;
        this.mediaId = mediaId;
        this.lang = lang;
        this.model = model;
        this.release = release;
    }

    @Override
    public Single<PlaybackInfo> call() {
        Api api = AppManager.dependencies.getRestConnector().getNewService(Api.class);
        return api.getPlaybackInfo(mediaId, lang, model, release);
    }
}
