/*
 * Picks the episode to show from a merged episode list: it sorts the list in place with
 * ContentComparator, then returns the first unwatched episode, or the first episode when none is
 * unwatched.
 */
package app.ondemand;

import app.content.ContentChecker;
import app.client.core.common.feature.sort.ContentComparator;
import app.common.CollectionUtils;
import com.symerex.client.connect.core.datasources.ContentData;

import java.util.Collections;
import java.util.List;

public final class FirstUnwatchedEpisode implements rx.functions.Func1 {
    public final String seriesId;

    public FirstUnwatchedEpisode(final String id) {
        this.seriesId = id;
    }

    @Override
    public final Object call(final Object o) {
        final List contentData = (List) o;
        // An empty list has no fallback episode, so the stream fails here.
        if (CollectionUtils.isEmpty(contentData)) {
            throw new IllegalStateException(
                   "No episodes available for series: " + this.seriesId);
        }
        Collections.sort(contentData,
                new ContentComparator());

        // The fallback is read after sorting, so it is the first episode in ContentComparator
        // order.
        ContentData next = (ContentData) contentData.get(0);
        for (final ContentData episode : (List<ContentData>) contentData) {
            if (ContentChecker.isUnwatched(episode)) {
                next = episode;
                break;
            }
        }
        return next;
    }
}
