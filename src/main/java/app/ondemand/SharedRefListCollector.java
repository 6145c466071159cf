package app.ondemand;

import com.symerex.client.connect.core.datasources.ContentData;

import java.util.List;

import rx.functions.Func1;

/**
 * Adds the episodes of the series' shared titles to the loader's episodes, each once.
 */
public final class SharedRefListCollector implements Func1<List<ContentData>, List<ContentData>> {

    public final SeriesEpisodeLoader loader;

    public SharedRefListCollector(SeriesEpisodeLoader loader) {
        this.loader = loader;
    }

    @Override
    public List<ContentData> call(List<ContentData> episodes) {
        EpisodeListCollector.addNew(loader.items, episodes);
        return loader.items;
    }
}
