package app.ondemand;

import app.client.core.common.util.CollectionUtils;
import com.symerex.client.connect.core.recording.RecordingUtils;
import com.symerex.client.rest.data.Recording;

import java.util.ArrayList;
import java.util.List;

import rx.internal.operators.EmptyObservableHolder;

/**
 * Loads the content of the distinct shared references of the given recordings, in batches,
 * and groups it by season.
 */
public final class SharedRecordingsLoader implements l0.j0.e_2 {
    public final SeriesEpisodeLoader loader;
    public final List recordings;

    public SharedRecordingsLoader(final SeriesEpisodeLoader loader,
                                  final List recordings) {
        this.loader = loader;
        this.recordings = recordings;
    }

    @Override
    public final Object call() {
        final ArrayList input = new ArrayList<>(this.recordings);

        final l0.u definitive;
        // With no recordings, or none carrying a shared ref id, an empty source still goes through
        // grouping and collection.
        if (CollectionUtils.isEmpty(input)) {
            definitive = EmptyObservableHolder.g;
        } else {
            // Shared ref ids are deduplicated and kept in first-seen order.
            final ArrayList<String> sharedRefs = new ArrayList<>();
            for (final Recording rec : (ArrayList<Recording>) input) {
                if (CollectionUtils.hasText(rec.shared_ref_id)
                        && !sharedRefs.contains(rec.shared_ref_id)) {
                    sharedRefs.add(rec.shared_ref_id);
                }
            }
            definitive = CollectionUtils.isEmpty(sharedRefs)
                    ? EmptyObservableHolder.g
                    : RecordingUtils.instance.fetchSharedRefs(
                              sharedRefs, 50)
                              .e(SharedRefBatchFlattener.INSTANCE)
                              .s(SharedRefContentMapper.INSTANCE);
        }
        return definitive
                .m(new SharedRefSeasonGrouper(this.loader))
                .T()
                .C(new SharedRefListCollector(this.loader))
                .S();
    }
}
