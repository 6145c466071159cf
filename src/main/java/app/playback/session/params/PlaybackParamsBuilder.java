package app.playback.session.params;

import android.content.Context;

import com.symerex.client.connect.core.media.params.PlaybackConfiguration;

import app.media.engine.threading.ThreadingConfig;

/**
 * Common part of the player parameter builders. The setters return the concrete builder type, and
 * builderClass lets callers get back to it from the common type.
 */
public abstract class PlaybackParamsBuilder<T extends PlaybackParamsBuilder<T>> {
    public final Class<T> builderClass;
    public final Context context;
    public final PlaybackConfiguration options;
    public final ThreadingConfig threading;
    public long startPosition;
    public Long duration;
    public String skuId;
    public String zoneId;

    protected PlaybackParamsBuilder(Class<T> builderClass, Context context, PlaybackConfiguration options,
                                    ThreadingConfig threading) {
        this.builderClass = builderClass;
        this.context = context;
        this.options = options != null ? options : new PlaybackConfiguration();
        this.threading = threading;
    }

    public T skuId(String skuId) {
        this.skuId = skuId;
        return builderClass.cast(this);
    }

    public T zoneId(String zoneId) {
        this.zoneId = zoneId;
        return builderClass.cast(this);
    }
}
