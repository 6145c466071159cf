package app.ondemand;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.recording.RecordingManager;
import com.symerex.client.connect.core.recording.RecordingUtils;
import com.symerex.client.rest.data.Recording;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.time.Clock;
import rx.Completable;
import rx.Observable;

/**
 * The recorded episodes of a series, by season: the profile's available recordings of the series
 * and the recordings of its shared titles. {@link #loadEpisodes()} splits them into the episodes
 * that can play now and those still to come.
 */
public class SeriesEpisodeLoader extends EpisodeListSource {

    public static final String TAG = "SeriesEpisodeLoader";

    /** The recordings of a series. */
    public interface RecordingLookup {
        List<Recording> getRecordings(String seriesId);
    }

    /** Turns recordings into episodes. */
    public interface ContentConverter {
        Observable<ContentData> convert(List<Recording> recordings);
    }

    public final String seriesId;
    public final RecordingLookup recordingStore;
    public final ContentConverter contentConverter;
    /** The episodes of each season, by season number, in the order the seasons were found. */
    public final Map<String, List<ContentData>> seasons = new LinkedHashMap<>();
    /** Every episode loaded, sorted once the load completes. */
    public final List<ContentData> items = new ArrayList<>();
    public boolean loaded;

    /** A loader over the profile's recordings. */
    public SeriesEpisodeLoader(String seriesId, RecordingManager recordingManager, RecordingUtils recordingUtils) {
        this(seriesId, recordingUtils::getRecordingsForSeries, recordingManager::toContentData);
    }

    public SeriesEpisodeLoader(String seriesId, RecordingLookup recordingStore, ContentConverter contentConverter) {
        this.seriesId = seriesId;
        this.recordingStore = recordingStore;
        this.contentConverter = contentConverter;
    }

    /** Adds an empty season, unless the season is known already. */
    public void addSeason(String season) {
        if (!seasons.containsKey(season)) {
            seasons.put(season, new ArrayList<>());
        }
    }

    /** The episodes of the season, or an empty list. */
    public List<ContentData> getSeason(String season) {
        List<ContentData> episodes = seasons.get(season);
        return episodes != null ? episodes : new ArrayList<>();
    }

    /** Loads the episodes again: the recorded ones, then those of the shared titles. */
    @SuppressWarnings("unchecked")
    public Completable load() {
        return Completable.defer(() -> {
            items.clear();
            seasons.clear();
            loaded = false;
            List<Recording> recordings = recordingStore.getRecordings(seriesId);
            Completable recorded = Observable.defer(new RecordingsFetcher(this))
                    .doOnNext(new SeasonGrouper(this))
                    .toList()
                    .map(new EpisodeListCollector(this))
                    .toCompletable();
            Completable shared = Completable.defer(new SharedRecordingsLoader(this, recordings));
            return recorded.andThen(shared).doOnCompleted(new SortAndLogAction(this));
        });
    }

    @Override
    public Observable<ContentData> loadEpisodes() {
        return load().andThen(Observable.defer(() -> {
            getPlayableEpisodes().clear();
            getUpcomingEpisodes().clear();
            long now = Clock.now();
            for (ContentData episode : items) {
                if (episode.getStartTime() > now) {
                    getUpcomingEpisodes().add(episode);
                } else {
                    getPlayableEpisodes().add(episode);
                }
            }
            return Observable.from(new ArrayList<>(items));
        }));
    }

    @Override
    public String toString() {
        return "SeriesEpisodeLoader{seriesId=" + seriesId + ", seasons=" + seasons.keySet()
                + ", episodes=" + items.size() + ", loaded=" + loaded + "}";
    }
}
