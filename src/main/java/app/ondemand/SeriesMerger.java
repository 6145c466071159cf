/*
 * Combines two series results into a new SeriesResult. The series of both inputs are deduplicated,
 * by shared ref id where an item has one and by program id otherwise, then sorted with
 * ContentComparator. The "others" of the first input are kept only when neither their id nor their
 * shared ref id appears among the merged series, and are sorted the same way. The second input's
 * others are not used.
 */
package app.ondemand;

import app.client.core.common.feature.sort.ContentComparator;
import app.common.CollectionUtils;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.rest.data.Recording;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public final class SeriesMerger implements rx.functions.Func2 {
    public final SeriesFeedLoader loader;

    public SeriesMerger(final SeriesFeedLoader loader) {
        this.loader = loader;
    }

    @Override
    public final Object call(final Object o, final Object o1) {
        final SeriesResult holderA = (SeriesResult) o;
        final SeriesResult holderB = (SeriesResult) o1;

        // Merge the series of both results, dropping duplicates by shared ref id or program id.
        final ArrayList<ContentData> combined = new ArrayList<>();
        // The first input's series come first, so when two items are duplicates the copy from the
        // first input is kept.
        combined.addAll(holderA.series);
        combined.addAll(holderB.series);
        final ArrayList<ContentData> series = new ArrayList<>();
        final HashSet<String> sharedRefIds = new HashSet<>();
        final HashSet<String> programIds = new HashSet<>();
        for (final ContentData data : combined) {
            final String sharedRefId = data.getSharedRefId();
            final Recording recording = data.recording;
            // The recording's program id is used in place of the content id, so a recording with
            // program_id P and a content item with id P count as one.
            final String programId;
            if (recording != null) {
                programId = recording.program_id;
            } else {
                programId = data.id;
            }
            // An item with a shared ref id is judged only by that id and never by its program id.
            if (CollectionUtils.hasText(sharedRefId)) {
                if (!sharedRefIds.contains(sharedRefId)) {
                    sharedRefIds.add(sharedRefId);
                    series.add(data);
                }
                continue;
            }
            // Items that have neither a shared ref id nor a program id are dropped.
            if (CollectionUtils.hasText(programId) && !programIds.contains(programId)) {
                programIds.add(programId);
                series.add(data);
            }
        }

        Collections.sort(series, new ContentComparator());

        // Keep the "others" of the first result that are not already in the merged series.
        final List<ContentData> candidates = holderA.others;
        final ArrayList<ContentData> others = new ArrayList<>();
        final HashSet<String> seriesIds = new HashSet<>();
        final HashSet<String> seriesSharedRefIds = new HashSet<>();
        if (CollectionUtils.isNotEmpty(series)) {
            for (final ContentData data : series) {
                seriesIds.add(data.id);
                if (CollectionUtils.hasText(data.getSharedRefId())) {
                    seriesSharedRefIds.add(data.getSharedRefId());
                }
            }
        }
        for (final ContentData data : candidates) {
            // Only non-blank shared ref ids were collected, so a candidate without one passes the
            // second test and is judged by its id alone.
            if (!seriesIds.contains(data.id) && !seriesSharedRefIds.contains(data.getSharedRefId())) {
                others.add(data);
            }
        }

        Collections.sort(others, new ContentComparator());

        return new SeriesResult(series, others);
    }
}
