package app.ondemand;

import com.symerex.client.connect.core.datasources.ContentData;

import java.util.List;

import rx.functions.Func1;

/**
 * Adds the recorded episodes of a load to the loader's episodes, each once.
 */
public final class EpisodeListCollector implements Func1<List<ContentData>, List<ContentData>> {

    public final SeriesEpisodeLoader loader;

    public EpisodeListCollector(SeriesEpisodeLoader loader) {
        this.loader = loader;
    }

    @Override
    public List<ContentData> call(List<ContentData> episodes) {
        addNew(loader.items, episodes);
        return loader.items;
    }

    /** Adds the episodes not in the list yet (by id). */
    static void addNew(List<ContentData> items, List<ContentData> episodes) {
        for (ContentData episode : episodes) {
            boolean known = false;
            for (ContentData item : items) {
                if (item.id != null && item.id.equals(episode.id)) {
                    known = true;
                    break;
                }
            }
            if (!known) {
                items.add(episode);
            }
        }
    }
}
