/*
 * An RxJava Func1 that casts its input to ContentData and returns
 * PlaybackHelper.buildChannelObservable for it, passing the forceRefresh flag fixed at
 * construction.
 */
package app.marketing.playback;

import com.symerex.client.connect.core.datasources.ContentData;

import rx.functions.Func1;

public final class ContentDataMapper
        implements Func1
{
    public final PlaybackHelper loader;
    public final boolean forceRefresh;

    @Override
    public final Object call(Object contentData)
    {
        return loader.buildChannelObservable((ContentData)contentData, forceRefresh);
    }

    public ContentDataMapper(PlaybackHelper loader, boolean forceRefresh)
    {
        this.loader = loader;
        this.forceRefresh = forceRefresh;
    }
}
